/*
 * Supplies the rows of a list of works that can be shared. Each row shows the work's first image,
 * its product name and a creation time whose format depends on how recent it is. Tapping the row's
 * radio area asks the owning WorksShareActivity to open its share dialog for that work. Rows are
 * recycled through a ViewHolder stored as the view tag, and setWorks replaces the whole list.
 */
package cn.ixterix.main.works;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.WorksData;
import cn.ixterix.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品Adapter
 */
public class WorksShareAdapter extends BaseAdapter {

    private LayoutInflater  mInflater;
    private List<WorksData> works;
    private WorksShareActivity mActivity;

    public WorksShareAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        works = new ArrayList<>();
        // This cast means the adapter can only be built with a WorksShareActivity as its context;
        // any other context throws ClassCastException.
        mActivity = (WorksShareActivity) context;
    }

    @Override
    public int getCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return works == null ? null : works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mInflater.getContext()).inflate(R.layout.item_share_work, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clearing the image first keeps a recycled row from showing the previous work's picture
        // while the new one loads.
        holder.ivWorks.setImageBitmap(null);
        WorksData info = works.get(position);
        // The last_time query gives each image version its own URL, so a changed work is not shown
        // from an older cache entry; for example, works_image "w/7" and last_time "42" give
        // "w/7/1.jpg?42".
        String url = info.works_image + "/1.jpg?" + info.last_time;
        ImageLoader.getInstance().displayImage(url,holder.ivWorks, Const.IMAGE_REMOTE);
        holder.itemName.setText(info.product_name);

        String date;
        // Today's items show HH:mm, earlier items from this year show M月d日 HH:mm, and older items
        // show yyyy年M月d日. create_time must be in the yyyy-MM-dd HH:mm:ss form that DateUtil
        // parses.
        if (DateUtil.isToday(info.create_time)) {
            date = DateUtil.getTime(info.create_time);
        } else if (DateUtil.isYear(info.create_time)) {
            date =  DateUtil.getDateTime(info.create_time);
        } else {
            date = DateUtil.getYMD(info.create_time);
        }
        holder.itemDate.setText(date);
        // Each bind sets a new listener that replaces the one left from the row's previous
        // position, so a click always uses this position's work.
        holder.itemRadioRL.setOnClickListener(view->  mActivity.showShareDlg(info.works_id,info.product_name));

        return convertView;
    }

    public void setWorks(List<WorksData> works) {
        // Only the reference is replaced; the adapter does not notify its observers itself.
        this.works = works;
    }

    // Views are bound by WorksShareAdapter$ViewHolder_ViewBinding
    class ViewHolder {
        ImageView ivWorks;
        TextView itemName;
        TextView itemDate;
        RelativeLayout itemRadioRL;
        ImageView itemRadio;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
