/*
 * Pager adapter that builds one ImageView per photo on demand, loads it from the photo's local
 * file path and caches it in a list indexed by page position.
 */
package cn.ixterix.main.photo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixterix.Const;
import cn.ixterix.data.PhotoData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class AlbumPreviewAdapter extends PagerAdapter {

	private AlbumBaseActivity activity;
	private List<PhotoData> photos;
	private List<ImageView> views;

	public AlbumPreviewAdapter(AlbumBaseActivity activity, List<PhotoData> photos) {
		this.activity = activity;
		this.photos = photos;
		this.views = new ArrayList<>();
		// Pre-fills one null slot per photo, so get and set by position work before any page is
		// built.
		for (int i = 0; i < photos.size(); i++) {
			views.add(null);
		}
	}

	@Override public int getCount() {
		return photos.size();
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView view = views.get(position);
		if (view != null) {
			container.removeView(view);
			// Clearing the slot means a revisited page gets a fresh ImageView and reloads its
			// image.
			views.set(position, null);
		}
	}

	@Override public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views.get(position);
		if (view == null) {
			PhotoData data = photos.get(position);
			view = new ImageView(activity);
			String url = "file://" + data.path;
			ImageLoader.getInstance().displayImage(url, view, Const.IMAGE_LOCAL);
			views.set(position, view);
		}
		container.addView(view);
		return view;
	}

	@Override public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed and rebuild it on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
