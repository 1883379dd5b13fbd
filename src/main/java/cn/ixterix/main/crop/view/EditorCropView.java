/*
 * Implements a crop editor container that inflates a layout holding an overlay view and an image
 * view, binds both by id, and hands the same styled attributes to each child. It then wires the
 * two children so that changes flow both ways: the image view's crop aspect ratio goes to the
 * overlay, and the overlay's crop rectangle goes to the image view.
 */
package cn.ixterix.main.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.main.crop.listener.BoundsChangeListener;
import cn.ixterix.main.crop.listener.OverlayViewChangeListener;

public class EditorCropView extends FrameLayout {

    @BindView(R.id.view_overlay)
    OverlayView mViewOverlay;

    @BindView(R.id.cover_image_view)
    CoveredImageView mCoveredImageView;

    public EditorCropView(Context context, AttributeSet attrs) {
        // Passes a defStyleAttr of 0, so no default style attribute from the theme is applied.
        this(context, attrs, 0);
    }

    public EditorCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this container must come before binding, since the bound fields stay null
        // until the next line runs.
        View view = LayoutInflater.from(context).inflate(R.layout.crop_view, this, true);
        ButterKnife.bind(this, view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.crop_CropView);
        // Both children read one TypedArray, so it is recycled only after the second reader is
        // done with it.
        mViewOverlay.processStyledAttributes(a);
        mCoveredImageView.processStyledAttributes(a);
        a.recycle();

        // Listeners are set last because they dereference the fields bound above.
        setListenersToViews();
    }

    public CoveredImageView getCropImageView() {
        return mCoveredImageView;
    }

    public OverlayView getOverlayView() {
        return mViewOverlay;
    }

    public void resetCropImageView() {
    }

    /**
     * Keeps the overlay's aspect ratio and the image's crop rect in sync with each other.
     */
    private void setListenersToViews() {
        mCoveredImageView.setCropBoundsChangeListener(new BoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                mViewOverlay.setTargetAspectRatio(cropRatio);
            }
        });
        mViewOverlay.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                mCoveredImageView.setCropRect(cropRect, false);
            }
        });
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show their pressed state at once, without the delay used
        // in scrolling containers.
        return false;
    }
}
