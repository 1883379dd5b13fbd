/*
 * Linear layout manager for the selected-photo strip whose smooth scrolls take a fixed time per
 * pixel, scaled by screen density.
 */
package cn.ixterix.main.photo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class AlbumLayoutManager extends LinearLayoutManager {

    public AlbumLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Calls the one-argument super constructor, then applies orientation and reverse layout
        // through setters.
        super(context);
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at densityDpi 480 this is about 0.31 ms, so scrolling
                // 1000 px takes about 312 ms.
                return 150f / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
