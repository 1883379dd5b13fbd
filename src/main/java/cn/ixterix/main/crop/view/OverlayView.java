/*
 * Draws the crop frame, dims everything around it and reports the frame's rectangle to a listener.
 * setupCropBounds computes the rectangle in one of two ways: from a page item scaled to the crop
 * screen, or, without an item, as the largest rectangle of the target ratio inside the padded
 * view. The rectangle is stored unrotated, and the item's rotation is applied on the canvas only
 * when drawing. In freestyle mode a corner touched within the threshold can be dragged, and the
 * listener is told once the finger lifts.
 */
package cn.ixterix.main.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.ixterix.R;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.crop.EditorCrop;
import cn.ixterix.main.crop.EditorCropActivity;
import cn.ixterix.main.crop.listener.OverlayViewChangeListener;

/**
 * The crop frame over the photo: the page item's frame at crop-screen size, centred on the screen
 * and turned by the item's rotation. Everything outside it is dimmed. With freestyle cropping on,
 * its corners can be dragged.
 */
public class OverlayView extends View {

    /**
     * The frame in this view's coordinates, before rotation. The same object, not a copy, is
     * handed to getCropViewRect callers and to the listener.
     */
    private final RectF mCropViewRect = new RectF();
    private final Path mDimPath = new Path();
    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PageItem mPageItem;
    /**
     * Width divided by height. A value of 0 means no ratio, and then the item's own HEIGHT is
     * used.
     */
    private float mTargetAspectRatio;
    private float mRotation;
    private boolean mShowFrame = true;
    private boolean mCircleDimmedLayer;
    private boolean mFreestyleCropEnabled;
    /**
     * Index of the corner being dragged, numbered as in findCorner, or -1 while no corner is held.
     */
    private int mTouchCorner = -1;
    private float mTouchThreshold;
    private float mMinSize;
    private OverlayViewChangeListener mListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimPaint.setStyle(Paint.Style.FILL);
        mDimPaint.setColor(0x8c000000);
        // Even-odd filling turns the frame shape, added inside the large outer rectangle, into a
        // hole, so only the area outside it is dimmed.
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(dp(1));
        mTouchThreshold = dp(30);
        mMinSize = dp(50);
    }

    public void processStyledAttributes(TypedArray a) {
        // Each attribute falls back to the value set in the constructor, so an unset attribute
        // changes nothing.
        mDimPaint.setColor(a.getColor(R.styleable.crop_CropView_crop_dimmed_color, mDimPaint.getColor()));
        mCircleDimmedLayer = a.getBoolean(R.styleable.crop_CropView_crop_circle_dimmed_layer, mCircleDimmedLayer);
        mShowFrame = a.getBoolean(R.styleable.crop_CropView_crop_show_frame, mShowFrame);
        mFramePaint.setColor(a.getColor(R.styleable.crop_CropView_crop_frame_color, mFramePaint.getColor()));
        mFramePaint.setStrokeWidth(a.getDimension(R.styleable.crop_CropView_crop_frame_stroke_size, mFramePaint.getStrokeWidth()));
    }

    /**
     * Sizes the frame to the item: WIDTH and HEIGHT times the crop scale, centred on the screen the
     * same way EditorCropActivity places the photo.
     */
    public void setPageItem(EditorCropActivity activity, PageItem pageItem) {
        mPageItem = pageItem;
        mRotation = pageItem.ROT;
        // A zero HEIGHT gives a ratio of 0 instead of a division by zero, and setupCropBounds
        // reads 0 as no ratio.
        mTargetAspectRatio = pageItem.HEIGHT == 0 ? 0 : pageItem.WIDTH / pageItem.HEIGHT;
        setupCropBounds();
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        // While a page item is set, only the frame's height follows the new ratio; its width stays
        // at WIDTH times the crop scale.
        mTargetAspectRatio = targetAspectRatio;
        setupCropBounds();
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        mFreestyleCropEnabled = freestyleCropEnabled;
    }

    public void setDimmedColor(int dimmedColor) {
        mDimPaint.setColor(dimmedColor);
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        mCircleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        mFramePaint.setStrokeWidth(width);
        invalidate();
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        mListener = listener;
    }

    /**
     * With a page item the frame comes from the item and the screen size. Without one it is the
     * largest rectangle of the target ratio that fits this view.
     */
    private void setupCropBounds() {
        if (mPageItem != null) {
            float scale = EditorCrop.EXTRA_TEMPLATESCALE + EditorCrop.EXTRA_SCREEN_SCALE;
            float width = mPageItem.WIDTH * scale;
            // Example: WIDTH 200 and a crop scale of 1.5 give a width of 300. With ratio 2 the
            // height is 150; with ratio 0 it is HEIGHT times 1.5.
            float height = mTargetAspectRatio > 0 ? width / mTargetAspectRatio : mPageItem.HEIGHT * scale;
            // integer division, as in EditorCropActivity.calculateOffset
            float left = (EditorCrop.SCREEN_WIDTH - (int) width) / 2;
            float top = (EditorCrop.SCREEN_HEIGHT - (int) height) / 2;
            mCropViewRect.set(left, top, left + width, top + height);
        } else {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            // Before layout the size is 0, so the rectangle keeps its old value and the listener
            // is not notified.
            if (width <= 0 || height <= 0 || mTargetAspectRatio <= 0) {
                return;
            }
            float w = width;
            // Fits by width first, then by height if the result is too tall. Example: a 400 by 300
            // area with ratio 2 gives 400 by 200; with ratio 1 the height of 400 is too tall, so
            // the frame becomes 300 by 300.
            float h = width / mTargetAspectRatio;
            if (h > height) {
                h = height;
                w = height * mTargetAspectRatio;
            }
            float left = getPaddingLeft() + (width - w) / 2;
            float top = getPaddingTop() + (height - h) / 2;
            mCropViewRect.set(left, top, left + w, top + h);
        }
        notifyCropRect();
        invalidate();
    }

    private void notifyCropRect() {
        if (mListener != null) {
            mListener.onCropRectUpdated(mCropViewRect);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the frame built without an item depends on this view's size. An item's frame is
        // tied to the screen size, so layout does not recompute it.
        if (changed && mPageItem == null) {
            setupCropBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Rotating the canvas about the frame's centre turns both the hole and the outline by the
        // item's rotation, while the stored rectangle stays axis-aligned.
        canvas.rotate(mRotation, mCropViewRect.centerX(), mCropViewRect.centerY());
        // the whole canvas (with room for the rotation) minus the frame, filled even-odd
        float extent = Math.max(getWidth(), getHeight()) * 2;
        mDimPath.reset();
        mDimPath.addRect(-extent, -extent, extent, extent, Path.Direction.CW);
        if (mCircleDimmedLayer) {
            mDimPath.addOval(mCropViewRect, Path.Direction.CW);
        } else {
            mDimPath.addRect(mCropViewRect, Path.Direction.CW);
        }
        canvas.drawPath(mDimPath, mDimPaint);
        if (mShowFrame) {
            if (mCircleDimmedLayer) {
                canvas.drawOval(mCropViewRect, mFramePaint);
            } else {
                canvas.drawRect(mCropViewRect, mFramePaint);
            }
        }
        canvas.restore();
    }

    /**
     * Only takes touches in freestyle mode, and only near a corner; everything else goes on to the
     * photo below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When freestyle cropping is off, every touch passes through to the views below.
        if (!mFreestyleCropEnabled || mCropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchCorner = findCorner(x, y);
                // Returning false on ACTION_DOWN means this view receives no further events of
                // that gesture, so touches away from a corner reach the photo below.
                return mTouchCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (mTouchCorner == -1) {
                    return false;
                }
                // The frame is redrawn during the drag, but the listener learns of the new
                // rectangle only on lift or cancel.
                moveCorner(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchCorner != -1) {
                    mTouchCorner = -1;
                    notifyCropRect();
                    return true;
                }
                return false;
        }
        // Other actions, such as extra fingers going down, are consumed only while a corner is
        // held.
        return mTouchCorner != -1;
    }

    /**
     * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none within reach.
     */
    private int findCorner(float x, float y) {
        float[] corners = {mCropViewRect.left, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top,
                mCropViewRect.right, mCropViewRect.bottom, mCropViewRect.left, mCropViewRect.bottom};
        int found = -1;
        // Starting from the threshold admits only corners within reach, and each closer corner
        // replaces the previous one; on an exact tie the later corner wins. Example: a touch 10 px
        // from the top-left corner and 20 px from the top-right corner picks 0.
        float best = mTouchThreshold;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]);
            if (d <= best) {
                best = d;
                found = i;
            }
        }
        return found;
    }

    private void moveCorner(float x, float y) {
        RectF r = mCropViewRect;
        switch (mTouchCorner) {
            case 0:
                // Each moved edge is clamped to stay at least mMinSize from the opposite edge.
                // Example: with right at 300 and a minimum of 150, dragging the top-left corner to
                // x 250 leaves left at 150.
                r.left = Math.min(x, r.right - mMinSize);
                r.top = Math.min(y, r.bottom - mMinSize);
                break;
            case 1:
                r.right = Math.max(x, r.left + mMinSize);
                r.top = Math.min(y, r.bottom - mMinSize);
                break;
            case 2:
                r.right = Math.max(x, r.left + mMinSize);
                r.bottom = Math.max(y, r.top + mMinSize);
                break;
            case 3:
                r.left = Math.min(x, r.right - mMinSize);
                r.bottom = Math.max(y, r.top + mMinSize);
                break;
        }
    }

    private float dp(float value) {
        // Converts dp to pixels using the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
