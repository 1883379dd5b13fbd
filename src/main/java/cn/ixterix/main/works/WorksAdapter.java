/*
 * Lists a user's works in a list view with one item_works row each, showing a thumbnail, product
 * name, creation date and a selection mark. The list comes from outside through setWorksList. Its
 * WorksData objects are changed in place when the user taps a row's radio area, after which the
 * fragment's setDeleteText is called.
 */
package cn.ixterix.main.works;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import cn.ixterix.util.DirUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseAdapter {
    private Context context;
    private List<WorksData> works;
    /**
     * Both drawables are loaded once in the constructor and reused for every row.
     */
    private Drawable select;
    private Drawable unselect;
    private WorksFragment fragment ;

    public WorksAdapter(WorksFragment fragment) {
        this.context = fragment.getActivity().getBaseContext();
        this.fragment = fragment;
        works = new ArrayList<>();
        select = context.getResources().getDrawable(R.drawable.photo_selscted);
        unselect = context.getResources().getDrawable(R.drawable.photo_no_selscted);
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return works == null ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return works == null ? null : works.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a row is inflated and its holder stored as the tag only when no old
        // view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_works, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorksData data = works.get(position);

        //如果作品是本地草稿，则使用本地图片，否则使用远程图片
        if (data.works_state != 0) {
            // Clearing the recycled image first keeps the previous row's picture from showing
            // while the 200x200 remote thumbnail loads.
            holder.itemImage.setImageBitmap(null);
            String url = data.works_image + "/1_200x200.jpg" + "?" + data.last_time;
            ImageLoader.getInstance().displayImage(url, holder.itemImage, Const.IMAGE_REMOTE);
        } else {
            // For a local draft (works_state 0), p0.png in the works folder is used when it
            // exists, and p0.jpg otherwise.
            String thumbPath = DirUtil.worksDir(data.works_id).getAbsolutePath() + "/p0.jpg";
            String path = thumbPath;
            File pfile = new File(DirUtil.worksDir(data.works_id).getAbsolutePath() + "/p0.png");
            if (pfile.exists()) {
                path = DirUtil.worksDir(data.works_id).getAbsolutePath() + "/p0.png";
            }
            ImageLoader.getInstance().displayImage("file://" + path, holder.itemImage, Const.IMAGE_LOCAL);

        }

        holder.itemName.setText(data.product_name);
        // is_show decides whether the selection mark is visible at all, and is_selected decides
        // which icon it shows.
        if (data.is_show){
            holder.itemRadio.setVisibility(View.VISIBLE);
        }else {
            holder.itemRadio.setVisibility(View.GONE);
        }

        if (data.is_selected) {
            holder.itemRadio.setImageDrawable(select);
        }else {
            holder.itemRadio.setImageDrawable(unselect);
        }

        String timestamp;
        // Creation time is shown as a time only for today, through getDateTime within the current
        // year, and as year-month-day otherwise.
        if (DateUtil.isToday(data.create_time))
            timestamp = DateUtil.getTime(data.create_time);
        else if (DateUtil.isYear(data.create_time))
            timestamp = DateUtil.getDateTime(data.create_time);
        else
            timestamp = DateUtil.getYMD(data.create_time);
        holder.itemDate.setText(timestamp);

        // The listener is set again on every getView, so a recycled row toggles the WorksData it
        // now shows. The flag and the icon are changed together before the fragment is told.
        holder.itemRadioRL.setOnClickListener((view) -> {
            if (data.is_selected){
                holder.itemRadio.setImageDrawable(unselect);
                data.is_selected =false;
            }else {
                holder.itemRadio.setImageDrawable(select);
                data.is_selected = true;
            }
            fragment.setDeleteText();
        });
        return convertView;
    }

    class ViewHolder {
        ImageView itemImage;
        TextView itemName;
        TextView itemDate;
        RelativeLayout itemRadioRL;
        ImageView itemRadio;

        public ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }


    /**
     * Stores the caller's list itself, so the adapter sees later changes to it. No refresh of the
     * view is started here.
     */
    public void setWorksList(List<WorksData> works){
        this.works = works;
    }
}
