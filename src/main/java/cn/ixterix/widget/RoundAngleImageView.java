/*
 * Clips an ImageView's drawing to a rounded rectangle over the whole view. The corner radius is a
 * fixed 5 dp, converted to px once when the view is built.
 */
package cn.ixterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixterix.util.DisplayUtil;

/**
 * An ImageView whose content is clipped to rounded corners.
 */
public class RoundAngleImageView extends ImageView {

    private static final float RADIUS_DP = 5f;

    private float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = DisplayUtil.dip2px(context, RADIUS_DP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on each draw from the current size, so a resize needs nothing extra;
        // reset drops the previous rectangle.
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving before the clip and restoring to that count afterwards keeps the clip off
        // anything the canvas draws after this view.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
