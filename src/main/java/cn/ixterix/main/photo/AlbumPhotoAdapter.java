/*
 * Supplies the grid cells for the album screen from a photo list set through resetAlbumPhotos,
 * reporting each cell's taps back to a PhotoGridListener. Binding tags the cell with its position,
 * loads the image file asynchronously and draws the selected or unselected look by asking the
 * activity whether the photo is selected. Once a positive product size is given through
 * checkPhotoDPI, each image that loads with a usable bitmap also gets its DPI computed and its
 * cell state redrawn.
 */
package cn.ixterix.main.photo;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.ixterix.exception.ImageException;
import cn.ixterix.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class AlbumPhotoAdapter extends RecyclerView.Adapter {

    protected LayoutInflater mInflater;
    private List<PhotoData> albumPhotos;
    private PhotoGridListener listener;
    private AlbumPhotoActivity activity;
    private int productWidth;
    private int productHeight;

    public AlbumPhotoAdapter(AlbumPhotoActivity activity, PhotoGridListener l, List<PhotoData> photos) {
        mInflater = LayoutInflater.from(activity);
        albumPhotos = null;
        this.activity = activity;
        listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemParent = mInflater.inflate(R.layout.item_album_photo, viewGroup, false);
        if (itemParent == null) {
            CrashReport.postCatchedException(new Exception("album photo adapter view is null"));
            activity.finish();
        }

        return new ViewHolder(itemParent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        try {
            PhotoData photoData = albumPhotos.get(position);
            // The tag holds the position, which the activity's touch handling reads back to find
            // the photo under a finger.
            viewHolder.itemView.setTag(position);
            // Cleared first so a rebound cell does not show a previous image while the new one
            // loads.
            holder.mImageView.setImageBitmap(null);
            setPhotoState(photoData, holder);

            // Both listeners capture the position at bind time.
            holder.mPhotoIssue.setOnClickListener(v -> {
                listener.onPhotoGridIssue(position);
            });

            holder.mItemPreview.setOnClickListener(v -> {
                listener.onPhotoGridClick(position);
            });

            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photoData.path), holder.mImageView, Const.IMAGE_FACE, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A failed or empty decode is reported and leaves the cell as it is; bitmaps
                    // in formats other than RGB_565 or ARGB_8888 are logged and skipped.
                    if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                        String str = String.format("image is error, file:%s", photoData.path);
                        CrashReport.postCatchedException(new ImageException(str));
                        return;
                    }

                    Bitmap.Config config = bitmap.getConfig();

                    if (config != Bitmap.Config.RGB_565 && config != Bitmap.Config.ARGB_8888) {
                        String str = String.format("image format error, file:%s format:%s density:%d width:%d height:%d", photoData.path, config, bitmap.getDensity(), bitmap.getWidth(), bitmap.getHeight());
                        BuglyLog.e("AlbumPhoto", str);
                        return;
                    }

                    // DPI is computed from the file path and the product size only when both sizes
                    // are positive, then the cell state is redrawn.
                    if (productWidth > 0 && productHeight > 0) {
                        photoData.dpi = ImageUtil.getDPI(photoData.path, productWidth, productHeight);
                        setPhotoState(photoData, holder);
                    }
                }
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("onBindViewHolder" + e.toString()));
        }
    }

    @Override
    public int getItemCount() {
        // Zero until resetAlbumPhotos has supplied a list.
        if (albumPhotos == null) {
            return 0;
        }
        return albumPhotos.size();
    }

    /**
     * Toggles the photo at position through the listener, then rebinds only that cell to show its
     * new state.
     */
    public void selectedPic(View v, PhotoData bean, int position) {
        listener.onPhotoGridSelect(position);
        notifyItemChanged(position);
    }

    /**
     * Stores the product size used for DPI; a zero or negative value in either turns the DPI step
     * off.
     */
    public void checkPhotoDPI(int w, int h) {
        productWidth = w;
        productHeight = h;
    }

    /**
     * Keeps the given list itself, so in-place changes to it show here; callers must notify the
     * adapter afterwards.
     */
    public void resetAlbumPhotos(List<PhotoData> photos) {
        albumPhotos = photos;
    }

    /**
     * A selected photo gets the shadow, an 85% scale, the check mark and no preview button;
     * otherwise the cell returns to full size with the preview button shown.
     */
    private void setPhotoState(PhotoData photo, ViewHolder holder) {
        try {

            if (activity.isSelected(photo)) {

                holder.mSelectShadow.setVisibility(View.VISIBLE);
                holder.mLLitem.setScaleX(0.85f); //沿x轴缩小
                holder.mLLitem.setScaleY(0.85f);
                holder.mItemPreview.setVisibility(View.GONE);
                holder.mSelectedView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectShadow.setVisibility(View.GONE);
                holder.mLLitem.setScaleX(1f); //恢复原大小
                holder.mLLitem.setScaleY(1f);
                holder.mItemPreview.setVisibility(View.VISIBLE);
                holder.mSelectedView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("setPhotoState" + e.toString()));

        }

    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.textView)
        TextView mTextView;
        @BindView(R.id.item_select_prieview)
        RelativeLayout mItemPreview;

        /**
         * Fills the annotated view fields from the inflated cell.
         */
        ViewHolder(View itemParent) {
            super(itemParent);
            ButterKnife.bind(this, itemParent);
        }
    }

}
