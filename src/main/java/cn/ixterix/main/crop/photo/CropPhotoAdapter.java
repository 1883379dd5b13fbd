/*
 * Feeds a GridView with one cell per photo, loading each thumbnail from its file path and marking
 * as selected the photo whose path matches the current page item's PFILE. The list is shared by
 * reference with CropPhotoActivity, which replaces it through setAlbumPhotos and then notifies the
 * grid. Taps on a thumbnail go back through CropPhotoListener with the cell's position.
 */
package cn.ixterix.main.crop.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.main.crop.listener.CropPhotoListener;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CropPhotoAdapter extends BaseAdapter {

    /**
     * Used as the inflation context and to read pageItem for the selection check.
     */
    private CropPhotoActivity activity;
    /**
     * Starts empty so the grid has zero cells until a list is set.
     */
    private List<PhotoData> albumPhotos = new ArrayList<>();
    private CropPhotoListener listener;

    public CropPhotoAdapter(CropPhotoActivity activity, CropPhotoListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return albumPhotos.size();
    }

    @Override
    public Object getItem(int idx) {
        return albumPhotos.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    /**
     * gallery 展示每一个 item 由 imageview 和 one button 组成
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_album_photo, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell still shows its old bitmap; clearing it avoids a stale image while the
        // new one loads.
        viewHolder.mImageView.setImageBitmap(null);
        PhotoData albumPhoto = albumPhotos.get(position);
        setPhotoState(albumPhoto, viewHolder);
        // The listener is set on every bind because position is captured and a recycled cell now
        // stands for a different one.
        viewHolder.mImageView.setOnClickListener(v -> {
            listener.onPhotoGridSelect(position);
        });

        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File cacheFile = diskCache.get("file://" + albumPhoto.path);
        // The path is turned into a file URI because the loader resolves images by URI.
        ImageLoader.getInstance().displayImage("file://" + albumPhoto.path,
                viewHolder.mImageView, Const.IMAGE_CACHE);
        return convertView;
    }


    /**
     * 设置选中时的样式，阴影图片、缩小 LinearLayout、隐藏 photo_issue button
     */
    private void setPhotoState(PhotoData item, ViewHolder holder) {
        // Selected cells shrink to 85% and show the shadow and mSelectedView; others go back to
        // full size so a recycled cell never keeps the selected look.
        if (isSelected(item)) {
            holder.mSelectShadow.setVisibility(View.VISIBLE);
            holder.mLLitem.setScaleX(0.85f);
            holder.mLLitem.setScaleY(0.85f);
            holder.mNoSelectView.setVisibility(View.GONE);
            holder.mSelectedView.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectShadow.setVisibility(View.GONE);
            holder.mLLitem.setScaleX(1.0f);
            holder.mLLitem.setScaleY(1.0f);
            holder.mNoSelectView.setVisibility(View.GONE);
            holder.mSelectedView.setVisibility(View.GONE);
        }
         holder.mPhotoIssue.setVisibility(View.GONE);
    }

    static public class ViewHolder {

        @BindView(R.id.ll_item)
        LinearLayout mLLitem;
        @BindView(R.id.grid_item)
        ImageView mImageView;
        @BindView(R.id.item_select_shadow)
        ImageView mSelectShadow;
        @BindView(R.id.photo_issue)
        Button mPhotoIssue;
        @BindView(R.id.item_progressRL)
        RelativeLayout progressRL;
        @BindView(R.id.item_select_area)
        RelativeLayout mSelectedArea;
        @BindView(R.id.item_select)
        ImageView mSelectedView;
        @BindView(R.id.item_no_select)
        ImageView mNoSelectView;
        @BindView(R.id.textView)
        TextView mTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    protected boolean isSelected(PhotoData item) {
        // Requires activity.pageItem and item.path to be non-null; the comparison is an exact
        // string match.
        return item.path.equals(activity.pageItem.PFILE);
    }

    public void setAlbumPhotos(List<PhotoData> albumPhotos) {
        // Stores the caller's list itself, so nothing redraws until notifyDataSetChanged is
        // called.
        this.albumPhotos = albumPhotos;
    }
}
