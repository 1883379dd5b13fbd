package cn.ixterix.main.crop.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.crop.EditorCrop;
import cn.ixterix.main.crop.EditorCropActivity;
import cn.ixterix.main.crop.listener.BoundsChangeListener;
import cn.ixterix.main.crop.util.CubicEasing;
import cn.ixterix.util.MatrixUtil;

import java.util.List;

/**
 * The photo under the crop frame. mCurrentImageMatrix maps the drawable's pixels into this view
 * and is changed only through the post* methods, which apply it at once. The crop rectangle comes
 * from the overlay; after a gesture the photo is moved and, if need be, enlarged so that it covers
 * the whole rectangle again.
 */
public class CropImageView extends ImageView {

    private static final int DEFAULT_WRAP_DURATION = 300;

    protected EditorCropActivity mActivity;
    PageItem pageItem;
    float currentScale;
    public Matrix mCurrentImageMatrix = new Matrix();
    // size in pixels of the bitmap on show
    public int mThisWidth, mThisHeight;
    public List<PhotoData> photos;

    private final RectF mCropRect = new RectF();
    private BoundsChangeListener mCropBoundsChangeListener;
    private int mWrapDuration = DEFAULT_WRAP_DURATION;
    private Runnable mWrapAnimation;
    /**
     * True from setIntentData until the first image is laid out: the matrix then already holds the
     * item's saved placement. Any later image (a swapped photo) is placed afresh.
     */
    private boolean mPlacedFromItem;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    public void processStyledAttributes(TypedArray a) {
        mWrapDuration = a.getInteger(R.styleable.crop_CropView_crop_image_anim_duration, DEFAULT_WRAP_DURATION);
    }

    public void setCropBoundsChangeListener(BoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    /**
     * Takes the item and the photo list from the crop intent and starts from an empty matrix, which
     * the subclass then sets to the item's placement. The frame's ratio is passed on to the
     * overlay.
     */
    @SuppressWarnings("unchecked")
    public void setIntentData(Intent intent) throws Exception {
        pageItem = (PageItem) intent.getSerializableExtra(EditorCrop.EXTRA_PAGE_ITEM);
        photos = (List<PhotoData>) intent.getSerializableExtra(EditorCrop.EXTRA_PHOTOS);
        mCurrentImageMatrix.reset();
        mPlacedFromItem = true;
        if (mCropBoundsChangeListener != null && pageItem.HEIGHT != 0) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(pageItem.WIDTH / pageItem.HEIGHT);
        }
    }

    /**
     * The crop rectangle, in this view's coordinates. It is also the pivot of the view's own
     * rotation, so a rotated item turns about the frame's centre as it does on the page.
     */
    public void setCropRect(RectF cropRect, boolean wrap) {
        mCropRect.set(cropRect);
        setPivotX(mCropRect.centerX());
        setPivotY(mCropRect.centerY());
        if (wrap) {
            setImageToWrapCropBounds();
        }
    }

    /**
     * Called once a new image is set. The first image keeps the item's placement, corrected for a
     * bitmap decoded at another size than the one shown; a later one is fitted to the frame.
     */
    protected void onImageLaidOut() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (mPlacedFromItem) {
            mPlacedFromItem = false;
            float scale = EditorCrop.EXTRA_TEMPLATESCALE + EditorCrop.EXTRA_SCREEN_SCALE;
            float shownWidth = pageItem.IMAGEORIGW * pageItem.LOCALSCX * scale;
            float shownHeight = pageItem.IMAGEORIGH * pageItem.LOCALSCY * scale;
            if (width > 0 && height > 0 && shownWidth > 0 && shownHeight > 0) {
                mCurrentImageMatrix.preScale(shownWidth / width, shownHeight / height);
            }
            setImageMatrix(mCurrentImageMatrix);
        } else {
            setupInitialImagePosition(width, height);
        }
    }

    /**
     * Scales an image of the given size to cover the crop rectangle, unrotated and centred on it.
     */
    public void setupInitialImagePosition(float drawableWidth, float drawableHeight) {
        if (drawableWidth <= 0 || drawableHeight <= 0 || mCropRect.isEmpty()) {
            return;
        }
        cancelAllAnimations();
        float scale = Math.max(mCropRect.width() / drawableWidth, mCropRect.height() / drawableHeight);
        mCurrentImageMatrix.reset();
        mCurrentImageMatrix.postScale(scale, scale);
        mCurrentImageMatrix.postTranslate(mCropRect.centerX() - drawableWidth * scale / 2,
                mCropRect.centerY() - drawableHeight * scale / 2);
        setImageMatrix(mCurrentImageMatrix);
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    /**
     * Rotates about the centre of the crop rectangle.
     */
    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
    }

    public float getCurrentScale() {
        return getMatrixScale(mCurrentImageMatrix);
    }

    /**
     * Rotation of the image in degrees, -180..180, clockwise positive.
     */
    public float getCurrentAngle() {
        float[] values = new float[9];
        mCurrentImageMatrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /**
     * The uniform scale of a matrix that scales and rotates.
     */
    public float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Centre of the image in this view. Before a bitmap is set it is taken from the item's saved
     * image size, as the subclass places the image before it is loaded.
     */
    public PointF getCenterPoint() {
        float[] point = new float[2];
        Drawable drawable = getDrawable();
        if (drawable != null && !mPlacedFromItem) {
            point[0] = drawable.getIntrinsicWidth() / 2f;
            point[1] = drawable.getIntrinsicHeight() / 2f;
        } else {
            float scale = EditorCrop.EXTRA_TEMPLATESCALE + EditorCrop.EXTRA_SCREEN_SCALE;
            point[0] = pageItem.IMAGEORIGW * pageItem.LOCALSCX * scale / 2;
            point[1] = pageItem.IMAGEORIGH * pageItem.LOCALSCY * scale / 2;
        }
        mCurrentImageMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public void cancelAllAnimations() {
        if (mWrapAnimation != null) {
            removeCallbacks(mWrapAnimation);
            mWrapAnimation = null;
        }
    }

    /**
     * If the image leaves part of the crop rectangle uncovered, enlarges it about the frame's
     * centre as far as needed and moves it back over the frame, animated.
     */
    public void setImageToWrapCropBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || mCropRect.isEmpty()) {
            return;
        }
        cancelAllAnimations();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        final float centerX = mCropRect.centerX();
        final float centerY = mCropRect.centerY();

        // the crop rectangle seen in the image's own pixels
        Matrix target = new Matrix(mCurrentImageMatrix);
        RectF bounds = cropBoundsInImage(target);
        if (bounds == null) {
            return;
        }
        float scale = Math.max(bounds.width() / width, bounds.height() / height);
        if (scale > 1) {
            target.postScale(scale, scale, centerX, centerY);
            bounds = cropBoundsInImage(target);
            if (bounds == null) {
                return;
            }
        } else {
            scale = 1;
        }
        // how far the frame must move inside the image, turned into a move of the image on screen
        float shiftX = bounds.left < 0 ? -bounds.left : (bounds.right > width ? width - bounds.right : 0);
        float shiftY = bounds.top < 0 ? -bounds.top : (bounds.bottom > height ? height - bounds.bottom : 0);
        float[] move = {-shiftX, -shiftY};
        target.mapVectors(move);
        if (scale - 1 < 0.0001f && Math.abs(move[0]) < 0.5f && Math.abs(move[1]) < 0.5f) {
            return;
        }

        final Matrix start = new Matrix(mCurrentImageMatrix);
        final float deltaScale = scale;
        final float moveX = move[0];
        final float moveY = move[1];
        final long startTime = System.currentTimeMillis();
        final int duration = mWrapDuration;
        mWrapAnimation = new Runnable() {
            @Override
            public void run() {
                long elapsed = Math.min(duration, System.currentTimeMillis() - startTime);
                float fraction = duration <= 0 ? 1 : CubicEasing.easeOut(elapsed, 0, 1, duration);
                float stepScale = 1 + (deltaScale - 1) * fraction;
                mCurrentImageMatrix.set(start);
                mCurrentImageMatrix.postScale(stepScale, stepScale, centerX, centerY);
                mCurrentImageMatrix.postTranslate(moveX * fraction, moveY * fraction);
                setImageMatrix(mCurrentImageMatrix);
                if (elapsed < duration) {
                    postOnAnimation(this);
                } else {
                    mWrapAnimation = null;
                }
            }
        };
        if (duration <= 0) {
            mWrapAnimation.run();
        } else {
            post(mWrapAnimation);
        }
    }

    /**
     * Bounding box of the crop rectangle's corners mapped back through the inverse of the matrix,
     * or null if the matrix cannot be inverted.
     */
    private RectF cropBoundsInImage(Matrix matrix) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        float[] corners = MatrixUtil.getCornersFromRect(mCropRect);
        inverse.mapPoints(corners);
        return MatrixUtil.trapToRect(corners);
    }
}
