/*
 * Feeds the editor's horizontal photo strip: position 0 is always an add tile, and each later
 * position shows one selected photo with a badge and an underline that reflect how often the photo
 * is used. The owner supplies the photo list through setPhotos and a listener through
 * setPhotoListener. Taps on the add tile and on a photo go to that listener, while a long press
 * starts a drag. The adapter keeps the caller's list itself, so counts changed in that list show
 * up when rows are redrawn.
 */
package cn.ixterix.main.editor.normal;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.main.editor.listener.EditorPhotoScrollListener;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.widget.ImageDragShadowBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EditorPhotoScrollAdapter extends RecyclerView.Adapter<EditorPhotoScrollAdapter.ViewHolder> {

    private Context context;
    private EditorPhotoScrollListener photoListener;

    private List<PhotoData> selectPhotos;
    private boolean animShow;

    /**
     * The context must be an EditorNormalActivity, since binding casts it. The adapter starts with
     * an empty list, so the strip shows only the add tile.
     */
    public EditorPhotoScrollAdapter(Context context) {
        this.context = context;
        this.selectPhotos = new ArrayList<>();
        animShow = true;
    }

    public void setPhotoListener(EditorPhotoScrollListener photoListener) {
        this.photoListener = photoListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_pool, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EditorNormalActivity activity = (EditorNormalActivity) context;
        // Position 0 is the add button; photos start at position 1
        if (position == 0) {
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mRl.setVisibility(View.GONE);
            holder.mNumBtn.setVisibility(View.GONE);
            holder.line.setBackgroundColor(Color.parseColor("#ee6e73"));
            // The listener must be set before any tap, because both tap handlers call it without a
            // null check.
            holder.mAdd.setOnClickListener(view -> photoListener.onPhotoAdd());
        } else {
            holder.mAdd.setVisibility(View.GONE);
            holder.mRl.setVisibility(View.VISIBLE);
            // Photo rows are offset by one for the add tile: with three photos, position 3 reads
            // index 2.
            PhotoData data = selectPhotos.get(position-1);
            holder.mImageView.setTag(data);
            // Clearing the bitmap first keeps a recycled row from showing its previous photo while
            // the file loads asynchronously.
            holder.mImageView.setImageBitmap(null);
            ImageLoader.getInstance().displayImage("file://" + data.path, holder.mImageView, Const.IMAGE_CACHE);
            holder.mNumBtn.setText(data.count + "");
            // The badge appears only for photos used more than once, so a count of 1 gets the
            // underline without a number.
            if (data.count > 1) {
                holder.mNumBtn.setVisibility(View.VISIBLE);
            } else {
                holder.mNumBtn.setVisibility(View.GONE);
            }
            if (data.count >= 1) {
                holder.line.setBackgroundColor(Color.parseColor("#ee6e73"));
            } else {
                holder.line.setBackgroundColor(0);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayUtil.dip2px(context, 8), 0, 0, 0);
            holder.itemImg.setLayoutParams(params);
            holder.mImageView.setOnClickListener(view -> {
                photoListener.onPhotoReplace(data);
            });
            // The PhotoData is serialized into an Intent inside the drag's ClipData, and the
            // pressed view is passed as the drag's local state. The tile is dimmed to 0.6 alpha
            // while dragging, and returning true consumes the long press.
            holder.mImageView.setOnLongClickListener(view -> {
                holder.mImageView.setAlpha(0.6f);
                PhotoData photoData = (PhotoData) holder.mImageView.getTag();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo",photoData);
                intent.putExtras(bundle);
                ClipData.Item item = new ClipData.Item(intent);
                String[] itemType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData("", itemType, item);
                View.DragShadowBuilder dragShadowBuilder = new ImageDragShadowBuilder(view);
                view.startDrag(dragData, dragShadowBuilder, view, 0);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the number of photos to make room for the add tile, so an
        // empty list still yields one item.
        return selectPhotos.size()+1;
    }

    /**
     * This does not notify the view, so callers must call notifyDataSetChanged afterwards, as
     * EditorPhotoScrollView.setPhotos does.
     */
    public void setPhotos(List<PhotoData> selectPhotos) {
        this.selectPhotos = selectPhotos;
    }

    public void setAnimShow(boolean animShow) {
        this.animShow = animShow;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.edit_item_photo)
        ImageView mImageView;
        @BindView(R.id.edit_item_add)
        ImageView mAdd;
        @BindView(R.id.edit_item_num)
        Button mNumBtn;
        @BindView(R.id.edit_item_img)
        RelativeLayout itemImg;
        @BindView(R.id.edit_item_rl)
        RelativeLayout mRl;
        @BindView(R.id.edit_line)
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
