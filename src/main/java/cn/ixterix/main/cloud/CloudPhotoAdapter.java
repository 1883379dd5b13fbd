/*
 * Feeds a grid of cloud items from an OSSListObjectsResult. getView shows each item's local
 * thumbnail, or a transparent image when the item has none. In delete mode it also shows a
 * selected or an unselected overlay. Tapping an overlay flips the item's selected flag in place
 * and asks the hosting CloudDiskActivity to refresh its delete text. getList returns the same
 * object the adapter reads, so selection flags are shared with the caller.
 */
package cn.ixterix.main.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.OSSListObjectsResult;
import cn.ixterix.data.OSSResultData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CloudPhotoAdapter extends BaseAdapter {


    private static final String TAG = "CloudPhotoAdapter";
    private OSSListObjectsResult list;
    private LayoutInflater mInflater;

    public CloudPhotoAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        // Starting with an empty list lets getCount return 0 before setList is called.
        list = new OSSListObjectsResult();
        list.setLists(new ArrayList<OSSResultData>());
    }

    @Override
    public int getCount() {
        return list.getLists().size();
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.getLists().get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so inflating and binding happen
        // only for new views.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cloud_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.getLists().size() < position) {
            return convertView;
        }
        final OSSResultData bean = list.getLists().get(position);
        if (bean.thumbPath != null) {
            ImageLoader.getInstance().displayImage("file://" + bean.thumbPath, holder.mImageView, Const.IMAGE_LOCAL);
        } else {
            holder.mImageView.setImageResource(R.drawable.cloud_transparent);
        }
        // In delete mode exactly one overlay shows, chosen by the item's selected flag; outside
        // delete mode both are hidden.
        if (list.isDelete()) {
            if (bean.isSelected()) {
                holder.mSelectedViewRL.setVisibility(View.VISIBLE);
                holder.itemNoSelectRL.setVisibility(View.GONE);
            } else {
                holder.itemNoSelectRL.setVisibility(View.VISIBLE);
                holder.mSelectedViewRL.setVisibility(View.GONE);
            }
        } else {
            holder.itemNoSelectRL.setVisibility(View.GONE);
            holder.mSelectedViewRL.setVisibility(View.GONE);
        }
        // Lambdas need an effectively final reference to the holder.
        final ViewHolder itemHolder = holder;
        // The listeners are set again on every call, so a recycled view always acts on the item it
        // currently shows. The visibility swap is done directly, without redrawing the whole grid.
        holder.itemNoSelectRL.setOnClickListener(v -> {
            bean.setSelected(true);
            itemHolder.mSelectedViewRL.setVisibility(View.VISIBLE);
            itemHolder.itemNoSelectRL.setVisibility(View.GONE);
            setDeleteTxt();
        });
        holder.mSelectedViewRL.setOnClickListener(v -> {
            bean.setSelected(false);
            itemHolder.mSelectedViewRL.setVisibility(View.GONE);
            itemHolder.itemNoSelectRL.setVisibility(View.VISIBLE);
            setDeleteTxt();
        });
        return convertView;
    }

    /**
     * Does nothing unless the inflater's context is a CloudDiskActivity.
     */
    private void setDeleteTxt() {
        if (mInflater.getContext() instanceof CloudDiskActivity) {
            ((CloudDiskActivity) mInflater.getContext()).setDeleteText();
        }
    }

    public OSSListObjectsResult getList() {
        return list;
    }

    /**
     * Replaces the whole list without notifying the grid; the caller has to request a redraw.
     */
    public void setList(OSSListObjectsResult list) {
        this.list = list;
    }

    /**
     * Its constructor fills the fields through ButterKnife; getView uses only the image and the
     * two overlay layouts.
     */
    public static class ViewHolder {
        ImageView mImageView;
        ImageView mSelectedView;
        ImageView mselectShadow;
        ImageView itemNoSelect;
        RelativeLayout mSelectedViewRL;
        RelativeLayout itemNoSelectRL;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
