/*
 * Builds a drag shadow the size of the given view, drawn by the view itself and held at its
 * centre.
 */
package cn.ixterix.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of a photo thumbnail: the view as drawn, held at its centre.
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder {

    public ImageDragShadowBuilder(View view) {
        super(view);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        // Sizes are raised to at least 1 px, so a view not yet laid out, whose size is 0, still
        // gives a positive shadow.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        getView().draw(canvas);
    }
}
