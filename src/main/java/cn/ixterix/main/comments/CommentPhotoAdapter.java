/*
 * Feeds a grid of local album photos for picking comment pictures. getView recycles cells through
 * a ViewHolder, paints each cell's selected or unselected look from the owning activity's
 * isSelected, and loads the thumbnail asynchronously with Universal Image Loader. Taps are passed
 * to the PhotoGridListener by position, and after a select tap the cell repaints itself. Once
 * checkPhotoDPI has supplied a positive product size, the first good thumbnail load of a photo
 * computes its dpi and repaints the cell.
 */
package cn.ixterix.main.comments;

import android.graphics.Bitmap;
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
import cn.ixterix.exception.ImageException;
import cn.ixterix.main.photo.PhotoGridListener;
import cn.ixterix.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotoAdapter extends BaseAdapter{
	
	private CommentPhotoActivity activity;
	/**
	 * Starts empty so getCount returns 0 before resetAlbumPhotos is called.
	 */
	private List<PhotoData>      albumPhotos = new ArrayList<PhotoData>();
	private PhotoGridListener    listener;
	/**
	 * Target size passed to ImageUtil.getDPI; while either value is 0, the default, the dpi step
	 * in getView is skipped.
	 */
	private int productWidth;
	private int productHeight;
	

	public static class ViewHolder {
		@BindView(R.id.ll_item)
		LinearLayout mLLitem;
	    @BindView(R.id.grid_item)
	    ImageView mImageView;
	    @BindView(R.id.item_select_shadow)
	    ImageView mSelectShadow;
	    @BindView(R.id.photo_issue)
	    Button    mPhotoIssue;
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
	    public ViewHolder(View view) {
	        ButterKnife.bind(this, view);
	    }
	}
	
	public CommentPhotoAdapter(CommentPhotoActivity activity,PhotoGridListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void checkPhotoDPI(int width,int height) {
        this.productWidth = width;
        this.productHeight = height;
    }

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show up in
	 * getCount and getView the next time the grid asks.
	 */
	public void resetAlbumPhotos(List<PhotoData> albumPhotos) {
		this.albumPhotos = albumPhotos;
	}

	@Override
	public int getCount() {
		return albumPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return albumPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		
        View view = null;
        final ViewHolder holder;
        // A recycled cell carries its holder in the view tag set when it was first inflated, which
        // avoids repeating the view lookups.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_comment_photo, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears the bitmap of a recycled cell so the previous photo is not shown while the new
        // one loads.
        holder.mImageView.setImageBitmap(null);

		final PhotoData photo = albumPhotos.get(position);
		setPhotoState(photo, holder);
        // The listener runs first so that the repaint reads the selection state it has just
        // changed.
        holder.mImageView.setOnClickListener(v -> {
            listener.onPhotoGridSelect(position);
            setPhotoState(photo, holder);
        });
		holder.mSelectedArea.setOnClickListener(v -> {
            listener.onPhotoGridClick(position);
        });
        holder.mPhotoIssue.setOnClickListener(v -> {
            listener.onPhotoGridIssue(position);
        });

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.getDiskCache().get("file://"+photo.path);
        imageLoader.displayImage("file://"+photo.path,holder.mImageView, Const.IMAGE_CACHE,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null || loadedImage.getWidth() == 0 || loadedImage.getHeight() == 0) {
                    //图片出错
                    String err = String.format("image is error, file:%s",photo.path);
                    CrashReport.postCatchedException(new ImageException(err));
                }
                else {
                    // Only RGB_565 and ARGB_8888 bitmaps go on to the dpi step; any other config
                    // is logged and the callback returns early.
                    Bitmap.Config format = loadedImage.getConfig();
                    if (format != Bitmap.Config.RGB_565 && format != Bitmap.Config.ARGB_8888) {
                        //图片格式出问题
                        String err = String.format("image format error, file:%s format:%s density:%d width:%d height:%d",
                                photo.path,format,loadedImage.getDensity(),loadedImage.getWidth(),loadedImage.getHeight());
                        BuglyLog.e("AlbumPhoto",err);
                        return;
                    }
                    // A dpi of 0 means not yet measured. For example, after checkPhotoDPI(1200,
                    // 1800), the first good load of a photo fills in its dpi, and later loads see
                    // a nonzero value and skip this block.
                    if (productWidth > 0 && productHeight > 0 && photo.dpi == 0) {
                        photo.dpi = ImageUtil.getDPI(photo.path, productWidth, productHeight);
                        setPhotoState(photo, holder);
                    }
                }
            }
        });
		return view;
	}

	/**
	 * Selected cells shrink to 85% with the shadow and tick shown and the preview area hidden;
	 * unselected cells return to full scale with the opposite visibility.
	 */
	private void setPhotoState(PhotoData photo,ViewHolder holder) {
        if (activity.isSelected(photo)) {
            holder.mSelectShadow.setVisibility(View.VISIBLE);
            holder.mLLitem.setScaleX(0.85f);
            holder.mLLitem.setScaleY(0.85f);
            holder.mItemPreview.setVisibility(View.GONE);
            holder.mSelectedView.setVisibility(View.VISIBLE);
        }
        else {
            holder.mSelectShadow.setVisibility(View.GONE);
            holder.mLLitem.setScaleX(1f);
            holder.mLLitem.setScaleY(1f);
            holder.mItemPreview.setVisibility(View.VISIBLE);
            holder.mSelectedView.setVisibility(View.GONE);
        }
    }
}
