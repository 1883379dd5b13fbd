/*
 * RecyclerView adapter that shows each photo of a list as a thumbnail loaded from its local file
 * path. A tap on a thumbnail is reported to a PhotoListListener along with that photo. The list is
 * held by reference and can be replaced with setSelectedPhotos. The replacement does not notify
 * the RecyclerView, so callers need to refresh it themselves.
 */
package cn.ixterix.main.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPhoto)
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the holder constructor means each inflated row looks up its ImageView
            // only once.
            ButterKnife.bind(this, itemView);
        }
    }

    private List<PhotoData> selectedPhotos;
    private PhotoListListener mListener;

    public PhotoListAdapter(Context context, List<PhotoData> photoList, PhotoListListener listener) {
        this.selectedPhotos = photoList;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clearing the bitmap first keeps a recycled row from showing the previous photo while the
        // new one loads.
        holder.mImageView.setImageBitmap(null);
        final PhotoData photo = selectedPhotos.get(position);
        String url = "file://" + photo.path;
        ImageLoader.getInstance().displayImage(url, holder.mImageView, Const.IMAGE_LOCAL);

        // The listener is reset on every bind, so a recycled row reports the photo it now shows,
        // captured as final above.
        holder.mImageView.setOnClickListener(v -> {
            mListener.onPhotoListClick(photo);
        });
    }

    @Override
    public int getItemCount() {
        return selectedPhotos.size();
    }

    /**
     * Replaces only the reference; getItemCount and binding read the new list from the next layout
     * pass.
     */
    public void setSelectedPhotos(List<PhotoData> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }
}
