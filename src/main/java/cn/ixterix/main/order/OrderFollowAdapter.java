/*
 * Turns a list of tracking records into order_follow_item rows for a ListView. getView inflates a
 * row once, caches its child views in a Holder stored as the row's tag, and on reuse only restyles
 * and refills it. Row 0 shows the green marker with dark text, other rows show the gray marker
 * with light text, and the last row hides its connecting line. Each record's time string fills the
 * full-time label and, through DateUtil, separate date and time labels.
 */
package cn.ixterix.main.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.OrderTrackData;
import cn.ixterix.util.DateUtil;

import java.util.List;

public class OrderFollowAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, and getCount reads its size on every call.
     */
    private List<OrderTrackData.RecordData> list;
    private LayoutInflater inflater;

    public OrderFollowAdapter(Context context, List<OrderTrackData.RecordData> orderFollowItems) {
        this.list = orderFollowItems;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so ids do not follow a record if the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final OrderTrackData.RecordData data = list.get(position);

        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied. measuredListAdapterItemHeight always passes a null convertView, so every
            // measurement inflates a new row here.
            convertView = inflater.inflate(R.layout.order_follow_item, null);
            holder.complete = (ImageView) convertView.findViewById(R.id.ivComplete);
            holder.dotterline = convertView.findViewById(R.id.ivDottedline);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            holder.ivGray = (LinearLayout) convertView.findViewById(R.id.ivGray);
            holder.ivGreen = (LinearLayout) convertView.findViewById(R.id.ivGreen);
            holder.tvLine = convertView.findViewById(R.id.tvLine);
            holder.tvMMdd = (TextView) convertView.findViewById(R.id.tv_follow_MM_dd);
            holder.tvhhmm = (TextView) convertView.findViewById(R.id.tv_follow_hh_mm);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The newest record is highlighted
        if (position == 0) {
            holder.ivGray.setVisibility(View.GONE);
            holder.ivGreen.setVisibility(View.VISIBLE);
            holder.tvTime.setTextColor(Color.rgb(34, 34, 34));
            holder.tvInfo.setTextColor(Color.rgb(34, 34, 34));
        } else {
            holder.ivGray.setVisibility(View.VISIBLE);
            holder.ivGreen.setVisibility(View.GONE);
            holder.tvTime.setTextColor(Color.rgb(162, 162, 162));
            holder.tvInfo.setTextColor(Color.rgb(162, 162, 162));
        }
        // Like the marker and colours above, both branches are set because a reused row keeps its
        // earlier state. For a single-record list, row 0 is highlighted and has no line.
        if (position == list.size() - 1) {
            holder.tvLine.setVisibility(View.GONE);
        } else {
            holder.tvLine.setVisibility(View.VISIBLE);
        }
        holder.tvTime.setText(data.time);
        holder.tvInfo.setText(data.content);
        // The raw time string is shown whole in tvTime and is also split by DateUtil into the date
        // and time labels.
        String dateString = DateUtil.Data2MMdd(data.time);
        String timeString = DateUtil.getTime(data.time);
        holder.tvMMdd.setText(dateString);
        holder.tvhhmm.setText(timeString);
        return convertView;
    }

    /**
     * Caches the child lookups for one inflated row. It is attached with setTag so that reused
     * rows skip findViewById.
     */
    class Holder {
        public TextView tvTime;
        public ImageView complete;
        public TextView tvInfo;
        public View dotterline;
        public View tvLine;
        public LinearLayout ivGreen;
        public LinearLayout ivGray;
        public TextView tvMMdd;
        public TextView tvhhmm;
    }
}
