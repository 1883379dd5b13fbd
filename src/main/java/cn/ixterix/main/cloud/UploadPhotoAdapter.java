/*
 * Shows the photos being uploaded as grid cells, each loading its image from the local path
 * through the shared ImageLoader. Rows are reused through a static ViewHolder kept as the row tag,
 * and getView reads the PhotoData at position from photoList. setPhotoList replaces the list
 * without notifying, so callers follow it with notifyDataSetChanged, as the upload screen does
 * after setting photos.
 */
package cn.ixterix.main.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoAdapter extends BaseAdapter {

    private static final String TAG = UploadPhotoAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private List<PhotoData> photoList;

    public UploadPhotoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Starting with an empty list gives a count of 0, so the adapter has no rows before
        // setPhotoList is called.
        photoList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        @BindView(R.id.item_progress_id) ProgressBar progress;
        @BindView(R.id.grid_item) ImageView mImageView;
        @BindView(R.id.id_item_select) ImageView mSelectedView;
        @BindView(R.id.id_item_select_shadow) ImageView mselectShadow;
        @BindView(R.id.id_item_no_select) ImageView itemNoSelect;
        @BindView(R.id.id_item_selectRL) RelativeLayout mSelectedViewRL;
        @BindView(R.id.id_item_no_selectRL) RelativeLayout itemNoSelectRL;
        @BindView(R.id.item_progressRL) RelativeLayout progressRL;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and bound. A recycled row brings its holder back from the
        // tag, which saves the id lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_upload_photo, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PhotoData photoData = photoList.get(position);
        // The path is turned into a file URI and loaded with the Const.IMAGE_LOCAL options. The
        // listener only logs when a load completes and ignores start, failure and cancel.
        ImageLoader.getInstance().displayImage("file://" + photoData.path, viewHolder.mImageView,
                Const.IMAGE_LOCAL, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Log.i("info","加载完毕");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        return convertView;
    }

    public List<PhotoData> getPhotoList() {
        return photoList;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show after the next
     * notifyDataSetChanged. getPhotoList returns the same instance.
     */
    public void setPhotoList(List<PhotoData> photoList) {
        this.photoList = photoList;
    }
}
