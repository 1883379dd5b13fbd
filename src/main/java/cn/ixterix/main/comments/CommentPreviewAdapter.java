/*
 * Pages photo paths in a ViewPager as one ImageView per page, keeping each created view in a slot
 * list parallel to photos. instantiateItem reuses the view in a slot or builds and loads a new
 * one. destroyItem removes the view and empties its slot. Because getItemPosition always returns
 * POSITION_NONE, every page is rebuilt when the data set is reported changed.
 */
package cn.ixterix.main.comments;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixterix.Const;
import cn.ixterix.data.PhotoData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentPreviewAdapter extends PagerAdapter {

    private CommentBaseActivity activity;
    private List<PhotoData>     photos;
    private List<ImageView>     views;

    public CommentPreviewAdapter(CommentBaseActivity activity, List<PhotoData> photos) {
        this.activity = activity;
        this.photos = photos;

        // One null slot per photo at construction, so views.get and views.set can work by
        // position.
        views = new ArrayList<ImageView>();
        for (int idx = 0; idx < photos.size(); idx++) {
            views.add(null);
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView view = views.get(position);
        if (view != null) {
            container.removeView(view);
            // Emptying the slot means the next instantiateItem for this page builds and loads a
            // fresh view.
            views.set(position, null);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        if (view == null) {
            PhotoData data = photos.get(position);
            view = new ImageView(activity);
            // Any path containing "http" is loaded as a remote URL and a tap on it closes the
            // screen; other paths are treated as local files.
            if (data.path.contains("http")){//对远程图片处理
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                ImageLoader.getInstance().displayImage(data.path, view, Const.IMAGE_REMOTE);
            }else {
            	ImageLoader.getInstance().displayImage("file://" + data.path, view, Const.IMAGE_LOCAL);
            }
            views.set(position, view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
