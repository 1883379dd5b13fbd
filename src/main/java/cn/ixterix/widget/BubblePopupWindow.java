/*
 * A popup built around one BubbleLayout as its content. setBubbleView swaps the single child
 * inside it. show puts the leg on the side facing the anchor, measures the layout where its size
 * is needed to compute the position, and then shows the window. BubbleLayout reserves padding on
 * the leg's side and draws the rounded rectangle and the triangle in onDraw.
 */
package cn.ixterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import cn.ixterix.util.DisplayUtil;

/**
 * A popup whose content sits in a white bubble with a small triangular leg pointing at the
 * anchor. show places the bubble on the given side of the anchor (Gravity.BOTTOM: below it,
 * Gravity.TOP: above, Gravity.LEFT / Gravity.RIGHT: beside it); the offset is the position of the
 * leg along the bubble's edge in px, measured from the left (top and bottom) or from the top
 * (left and right). Touching outside dismisses it.
 */
public class BubblePopupWindow extends PopupWindow {

    private final Context mContext;
    private final BubbleLayout mBubbleView;

    public BubblePopupWindow(Context context) {
        super(context);
        mContext = context;
        mBubbleView = new BubbleLayout(context);
        setContentView(mBubbleView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With focusable and outside-touchable set, this background is what older platform
        // versions need before an outside touch dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The view shown inside the bubble.
     */
    public void setBubbleView(View view) {
        // Only one child is kept, so a second call replaces the first view.
        mBubbleView.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view not yet attached to a layout has no params, so it gets full width and wrapped
            // height.
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only width and height are copied, so margins and gravity from the view's own params are
        // dropped.
        mBubbleView.addView(view, new FrameLayout.LayoutParams(lp.width, lp.height));
    }

    public void show(View anchor, int gravity, float bubbleOffset) {
        // A call while the popup is showing does nothing, so the popup is not moved.
        if (isShowing()) {
            return;
        }
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        switch (gravity) {
            // The height must be known before showing, so the layout is measured at the exact
            // screen width, matching MATCH_PARENT. For example, an anchor top at 500 and a
            // measured height of 120 put the bubble at y 380.
            case Gravity.TOP: {
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mBubbleView.setLeg(Gravity.BOTTOM, bubbleOffset);
                mBubbleView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - mBubbleView.getMeasuredHeight());
                break;
            }
            // The width is capped at the space left of the anchor. For example, an anchor at x 300
            // with a measured width of 200 puts the bubble at x 100, top-aligned with the anchor.
            case Gravity.LEFT: {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mBubbleView.setLeg(Gravity.RIGHT, bubbleOffset);
                mBubbleView.measure(View.MeasureSpec.makeMeasureSpec(location[0], View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - mBubbleView.getMeasuredWidth(), location[1]);
                break;
            }
            // No measuring is needed because the bubble starts at the anchor's right edge.
            case Gravity.RIGHT: {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mBubbleView.setLeg(Gravity.LEFT, bubbleOffset);
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1]);
                break;
            }
            // Any other gravity value also ends up here and shows the bubble below the anchor.
            case Gravity.BOTTOM:
            default: {
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mBubbleView.setLeg(Gravity.TOP, bubbleOffset);
                showAsDropDown(anchor);
                break;
            }
        }
    }

    /**
     * Draws the bubble: a rounded white rectangle with the leg on one side. The leg's side gets
     * extra padding so the content stays inside the rectangle.
     */
    private static class BubbleLayout extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mRect = new RectF();
        private final float mRadius;
        private final int mLegSize;
        /**
         * The side of the bubble that carries the leg, which is opposite the side where show
         * places the bubble.
         */
        private int mLegSide = Gravity.TOP;
        private float mLegOffset;

        BubbleLayout(Context context) {
            super(context);
            // ViewGroups skip onDraw by default, so without this the bubble would never be
            // painted.
            setWillNotDraw(false);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            // Radius and leg size are converted from dp to px once, and onDraw uses them.
            mRadius = DisplayUtil.dip2px(context, 6);
            mLegSize = DisplayUtil.dip2px(context, 8);
            setLeg(Gravity.TOP, 0);
        }

        void setLeg(int side, float offset) {
            mLegSide = side;
            mLegOffset = offset;
            // Padding equal to the leg size goes on the leg's side only. The other three sides
            // become 0, replacing any earlier padding.
            setPadding(side == Gravity.LEFT ? mLegSize : 0, side == Gravity.TOP ? mLegSize : 0,
                    side == Gravity.RIGHT ? mLegSize : 0, side == Gravity.BOTTOM ? mLegSize : 0);
            // Redraws the leg at its new side and offset.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // The rectangle is the view minus the padding, so the leg is drawn in the padding
            // strip.
            mRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);

            // keep the leg on the edge, away from the rounded corners
            float along = (mLegSide == Gravity.TOP || mLegSide == Gravity.BOTTOM) ? w : h;
            // Clamps the leg away from the corners. For example, with w 400, radius 18 and leg 24,
            // the allowed range is 42 to 358, so an offset of 10 becomes 42 and 500 becomes 358.
            float pos = Math.max(mRadius + mLegSize, Math.min(mLegOffset, along - mRadius - mLegSize));
            Path leg = new Path();
            switch (mLegSide) {
                case Gravity.TOP:
                    leg.moveTo(pos - mLegSize, mRect.top);
                    // The tip touches the view's outer edge, and the base sits on the rectangle's
                    // edge.
                    leg.lineTo(pos, 0);
                    leg.lineTo(pos + mLegSize, mRect.top);
                    break;
                case Gravity.BOTTOM:
                    leg.moveTo(pos - mLegSize, mRect.bottom);
                    leg.lineTo(pos, h);
                    leg.lineTo(pos + mLegSize, mRect.bottom);
                    break;
                case Gravity.LEFT:
                    leg.moveTo(mRect.left, pos - mLegSize);
                    leg.lineTo(0, pos);
                    leg.lineTo(mRect.left, pos + mLegSize);
                    break;
                // Covers Gravity.RIGHT and any other value.
                default:
                    leg.moveTo(mRect.right, pos - mLegSize);
                    leg.lineTo(w, pos);
                    leg.lineTo(mRect.right, pos + mLegSize);
                    break;
            }
            leg.close();
            // Both paths use the same white paint, so the leg merges with the rectangle.
            canvas.drawPath(mPath, mPaint);
            canvas.drawPath(leg, mPaint);
            // Children are drawn later in dispatchDraw, so they appear on top of the bubble.
            super.onDraw(canvas);
        }
    }
}
