// Stand-in for FlycoDialog's BasePopup: a dialog shown next to an anchor view, built from onCreatePopupView().
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * On each onStart, places the wrap-content dialog window by its top-left corner at the anchor
 * view, above it for Gravity.TOP using the outer layer's measured height and below it otherwise,
 * shifted by dp offsets; dimming follows dimEnabled.
 */
public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {
    protected View mAnchorView;
    protected int mGravity = Gravity.BOTTOM;
    protected float mOffsetX;
    protected float mOffsetY;
    protected boolean mDimEnabled;

    public BasePopup(Context context) {
        super(context);
        mIsPopupStyle = true;
        mWidthScale = 0;
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        return onCreatePopupView();
    }

    public T anchorView(View anchorView) {
        this.mAnchorView = anchorView;
        return (T) this;
    }

    /** Offset in dp. */
    public T offset(float x, float y) {
        this.mOffsetX = x;
        this.mOffsetY = y;
        return (T) this;
    }

    /** Gravity.TOP puts the popup above the anchor, anything else below it. */
    public T gravity(int gravity) {
        this.mGravity = gravity;
        return (T) this;
    }

    public T dimEnabled(boolean dimEnabled) {
        this.mDimEnabled = dimEnabled;
        return (T) this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (mDimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        if (mAnchorView != null) {
            int[] location = new int[2];
            mAnchorView.getLocationOnScreen(location);
            mLlTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            params.x = location[0] + dp2px(mOffsetX);
            params.y = mGravity == Gravity.TOP
                    ? location[1] - mLlTop.getMeasuredHeight() + dp2px(mOffsetY)
                    : location[1] + mAnchorView.getHeight() + dp2px(mOffsetY);
        }
        window.setAttributes(params);
    }
}
