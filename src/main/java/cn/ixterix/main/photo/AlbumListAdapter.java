/*
 * List adapter for the album picker: each row shows an album's first photo as a thumbnail, its
 * name and photo count, and a marker on the row at albumIndex. setAlbumList swaps the backing list
 * without notifying, so the caller must call notifyDataSetChanged afterwards, while setAlbumIndex
 * moves the marker and refreshes at once. Rows reuse their views through the ViewHolder kept in
 * each view's tag.
 */
package cn.ixterix.main.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoAlbumData;
import cn.ixterix.widget.RoundAngleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    private List<PhotoAlbumData> albumList;

    private Context mContext;
    private int albumIndex;

    public AlbumListAdapter(Context mContext, int albumIndex) {
        this.mContext = mContext;
        albumList = new ArrayList<>();
        this.albumIndex = albumIndex;
    }

    public void setAlbumList(List<PhotoAlbumData> albumList) {
        this.albumList = albumList;
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating with a null parent means layout params from the row's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing first keeps a recycled row from showing the previous album's picture while the
        // new one loads.
        holder.iv.setImageBitmap(null);
        PhotoAlbumData data = albumList.get(position);
        String firstImage = data.photoList.size() == 0 ? "" : data.photoList.get(0).path;
        File file = new File(firstImage);
        // The size test comes first, so an empty album gets the default image, as does one whose
        // first file has been deleted.
        if (data.photoList.size() == 0 || !file.exists()) {
            holder.iv.setImageResource(R.drawable.album_list_default);
        } else {
            ImageLoader.getInstance().displayImage("file://" + firstImage, holder.iv, Const.IMAGE_CACHE);
        }
        holder.tv.setText(data.albumName);
        // Converted to text so setText does not read the int as a resource id.
        holder.number.setText(data.count + "");

        if (albumIndex == position) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Moves the marker to another row and redraws the list.
     */
    public void setAlbumIndex(int albumIndex) {
        this.albumIndex = albumIndex;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.photoalbum_item_image)
        RoundAngleImageView iv;
        @BindView(R.id.photoalbum_item_name)
        TextView tv;
        @BindView(R.id.photoalbum_number)
        TextView number;
        @BindView(R.id.photoalbum_img)
        ImageView img;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
