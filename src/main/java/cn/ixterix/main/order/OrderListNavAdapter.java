package cn.ixterix.main.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixterix.R;

import java.util.List;

/**
 * 订单状态导航: one tab per label. The selected tab shows its text in red with an underline.
 */
public class OrderListNavAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> list;
    private int selectIdx = 0;

    public OrderListNavAdapter(Context context, List<String> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setSelectIdx(int selectIdx) {
        this.selectIdx = selectIdx;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_nav, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(list.get(position));
        boolean selected = position == selectIdx;
        holder.text.setTextColor(selected ? Color.parseColor("#ff4243") : Color.parseColor("#4d4d4d"));
        holder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        View line;

        ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.item_order_nav_text);
            line = view.findViewById(R.id.item_order_nav_line);
        }
    }
}
