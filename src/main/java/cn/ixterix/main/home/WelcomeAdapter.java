/*
 * Pager adapter over a fixed list of prebuilt page views, where each view serves as its own page
 * key.
 */
package cn.ixterix.main.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WelcomeAdapter extends PagerAdapter {

    private List<View> viewList;

    public WelcomeAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if(viewList != null){
            return viewList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the added view itself as the key, matching isViewFromObject's identity check.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets it be added again later, since a view can have only one parent.
        container.removeView(viewList.get(position));
    }
}
