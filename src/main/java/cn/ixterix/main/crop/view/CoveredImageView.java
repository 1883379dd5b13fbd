/*
 * Places a page item's picture inside the crop editor and lets the user pan, pinch-scale and
 * rotate it. setIntentData first positions the view on the page from the item's page scale and
 * offsets. It then builds the image matrix from the item's local centre, scale and rotation, and
 * starts an asynchronous load sized to the projected image. When the load completes, the bitmap
 * becomes the drawable and onImageLaidOut runs. Each touch event updates the shared two-finger
 * midpoint before it reaches the pan, scale and rotate detectors, so scaling and rotation pivot
 * there. On finger up the image is snapped back to cover the crop bounds.
 */
package cn.ixterix.main.crop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.ixterix.Const;
import cn.ixterix.main.crop.EditorCrop;
import cn.ixterix.main.crop.EditorCropActivity;
import cn.ixterix.main.crop.util.BitmapDrawable;
import cn.ixterix.main.crop.util.RotationGestureDetector;
import cn.ixterix.util.DirUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class CoveredImageView extends CropImageView {

    /**
     * Milliseconds, compared against differences of MotionEvent event times.
     */
    private static final int DOUBLE_TAP_TIMEOUT  = 200;
    private static final int DOUBLE_TAP_ZOOM_DURATION  = 0;

    /**
     * Midpoint of the first two pointers, written in onTouchEvent before the detectors run. It
     * keeps its last value while only one finger is down.
     */
    public float mMidPntX, mMidPntY;
    /**
     * Both events are copies made with MotionEvent.obtain, because the framework reuses the event
     * objects it delivers.
     */
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;
    /**
     * Projected on-page pixel size of the image, passed to the image loader as the target decode
     * size.
     */
    public ImageSize size;
    private Bitmap bitmap;
    private RotationGestureDetector mRotateDetector;
    public GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public CoveredImageView(Context context) {
        super(context);
    }

    public CoveredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoveredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an EditorCropActivity, otherwise this cast throws
        // ClassCastException.
        mActivity = (EditorCropActivity) context;
    }

    @Override
    public void setIntentData(Intent result) throws Exception {
        super.setIntentData(result);
        this.setBackgroundColor(Color.TRANSPARENT);
        Paint pnt = new Paint();
        pnt.setColor(Color.RED);
        pnt.setStrokeWidth(2);
        pnt.setStyle(Paint.Style.STROKE);
        
        // For example, a sum of 0.75 maps an item XPOS of 100 to 75 view pixels.
        float pageTotalScale=EditorCrop.EXTRA_SCREEN_SCALE+EditorCrop.EXTRA_TEMPLATESCALE;

        float _locx = pageItem.XPOS * pageTotalScale;
        float _locy = pageItem.YPOS * pageTotalScale;
        // The activity offsets are subtracted so page coordinates become coordinates relative to
        // the editor's visible area.
        postTranslate(_locx - mActivity._offsetX, _locy- mActivity._offsetY);  //position the view in the page
        setRotation(pageItem.ROT);   //initial rotation of the view
        
        // Only the X local scale becomes the current scale; the Y scale is used solely for
        // heights.
        this.currentScale = pageItem.LOCALSCX;
        
        float centerX = pageItem.LOCALCENTERX * pageItem.LOCALSCX * pageTotalScale;
        float centerY =  pageItem.LOCALCENTERY * pageItem.LOCALSCY * pageTotalScale;

        float iw = pageItem.IMAGEORIGW* pageItem.LOCALSCX*pageTotalScale;
        float ih = pageItem.IMAGEORIGH*pageItem.LOCALSCY*pageTotalScale;

        // Moves the image so its centre lands on the scaled local centre. For example, a centre of
        // 300 and a width of 200 put the left edge at 200.
        mCurrentImageMatrix.postTranslate(centerX-iw/2,centerY-ih/2);

        PointF centerPoint = getCenterPoint();
        mCurrentImageMatrix.postRotate(pageItem.LOCALROT, centerPoint.x, centerPoint.y);   //apply the image's own rotation
        
        // Sizes are truncated to int. A zero width or height skips loading entirely.
        size = new ImageSize((int)iw, (int)ih);
        if (size.getWidth() != 0 && size.getHeight() != 0 && pageItem.PFILE != null) {
            String url = "";
            // Replaced items that have not been modified load a bundled drawable resource instead
            // of the item's file.
            if (pageItem.REPLACE && !pageItem.isModify) {
                url = "drawable://2131165394";
            } else {
                File picFile;
                picFile = new File(pageItem.PFILE);
                // PFILE is tried as a path first, then as a name inside the template's directory.
                if (!picFile.exists()) {
                    //in template
                    picFile = new File(DirUtil.templateDir(mActivity.myWork.template.template_id),pageItem.PFILE);
                }
                url = "file://" + picFile.getAbsolutePath();
            }
            setImage(url);
        }
    }

    public void setImage(String url) {
        NonViewAware imageAware = new NonViewAware(size, ViewScaleType.FIT_INSIDE);
        // The load runs asynchronously; results arrive only through the listener below.
        ImageLoader.getInstance().displayImage(url, imageAware, Const.IMAGE_EDITOR, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
                Log.v("error",url);
            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {
                Log.v("error",url);
                mActivity.showMessage("图片过大失真，请重新替换后编辑");
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the view unchanged.
                if (loadedImage == null) {
                    return;
                }

                bitmap = loadedImage;

                CoveredImageView.this.invalidate();
                // The bitmap dimensions are stored before the drawable is set and onImageLaidOut
                // is called.
                mThisHeight = bitmap.getHeight();
                mThisWidth = bitmap.getWidth();
                setImageDrawable(new BitmapDrawable(bitmap, CoveredImageView.this));
                onImageLaidOut();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Any new touch stops running animations, so the gesture starts from the current
                // matrix.
                cancelAllAnimations();
                // A down arriving soon enough after the previous up is consumed here. It never
                // reaches the detectors and does not replace the stored down event.
                if (mPreviousUpEvent != null && mCurrentDownEvent != null && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                    return true;
                }
                mCurrentDownEvent = MotionEvent.obtain(event);
            }
        }

        if (event.getPointerCount() > 1) {
            mMidPntX = (event.getX(0) + event.getX(1)) / 2;
            mMidPntY = (event.getY(0) + event.getY(1)) / 2;
        }

        // All three detectors receive every event, so one two-finger move can scale and rotate at
        // once.
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // On finger up the image is snapped to cover the crop bounds. The up is then kept
                // for the next double-tap test.
                setImageToWrapCropBounds();
                mPreviousUpEvent = MotionEvent.obtain(event);
                break;
        }
        return true;
    }

    private boolean  isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        // Returns false when the gap exceeds 200 ms, and true otherwise.
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // The detectors are created here; onTouchEvent dereferences them without null checks.
        setupGestureListeners();
    }

    private void setupGestureListeners() {
        mGestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mRotateDetector = new RotationGestureDetector(new RotateListener());
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float dragScale = CoveredImageView.this.getCurrentScale();

            float pageTotalScale = EditorCrop.EXTRA_TEMPLATESCALE + EditorCrop.EXTRA_SCREEN_SCALE;
            
            // Projected size on the page multiplied by the scale already applied through the image
            // matrix.
            float org_width = pageItem.IMAGEORIGW * pageItem.LOCALSCX* pageTotalScale;
            float org_height = pageItem.IMAGEORIGH * pageItem.LOCALSCY* pageTotalScale;

            org_width *= getMatrixScale(mCurrentImageMatrix);
            org_height *= getMatrixScale(mCurrentImageMatrix);

            // Displayed width relative to the source width. For example, a source 1000 wide shown
            // at 1600 gives 1.6, which blocks further zooming in.
            float compress_rate = org_width / pageItem.IMAGEORIGW;
            // Displayed width relative to the item frame; zooming out stops once it reaches 0.3 or
            // less.
            float wrap_rate = org_width / pageItem.WIDTH;
            Log.v("zoom-image",detector.getScaleFactor() + "") ;
            if(detector.getScaleFactor()>=1){
                // Returning false keeps the detector from resetting its baseline, so the rejected
                // factor keeps accumulating within the gesture. A factor of exactly 1 takes this
                // branch too.
                if(compress_rate>=1.5F||org_width>5000||org_height>7000) return false;
                CoveredImageView.this.postScale(detector.getScaleFactor(),mMidPntX,mMidPntY);
            }else if(detector.getScaleFactor()<1){
                if(wrap_rate<=0.3F) return false;
                CoveredImageView.this.postScale(detector.getScaleFactor(),mMidPntX,mMidPntY);
            }

            return true;
        }
    }

    private class RotateListener extends RotationGestureDetector.SimpleOnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            float angle = rotationDetector.getAngle();
            // Rotates by the detector's angle about the current two-finger midpoint.
            CoveredImageView.this.postRotate(angle,mMidPntX,mMidPntY);
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Falls back to the default handling, which returns false, so a double tap performs no
            // zoom.
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The scroll distances are the previous position minus the current one, so negating
            // them makes the image follow the finger.
            CoveredImageView.this.postTranslate(-distanceX, -distanceY);
            return true;
        }
    }
}
