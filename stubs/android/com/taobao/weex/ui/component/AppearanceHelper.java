// Stand-in for the Weex SDK's AppearanceHelper: tracks whether a watched child is on screen.
package com.taobao.weex.ui.component;

import android.graphics.Rect;
import android.view.View;

public class AppearanceHelper {
    private final WXComponent mAwareChild;
    private boolean mWatch;
    private boolean mAppear;

    public AppearanceHelper(WXComponent awareChild) {
        this.mAwareChild = awareChild;
    }

    public void setWatchEvent(boolean watch) {
        this.mWatch = watch;
    }

    public boolean isWatch() {
        return mWatch;
    }

    /**
     * Returns 1 when the child has just appeared, -1 when it has just disappeared, 0 when nothing
     * changed.
     */
    public int setAppearStatus(boolean appear) {
        if (mAppear == appear) {
            return 0;
        }
        mAppear = appear;
        return appear ? 1 : -1;
    }

    public boolean isViewVisible(boolean isList) {
        View view = mAwareChild.getHostView();
        return view != null && view.getLocalVisibleRect(new Rect());
    }

    public WXComponent getAwareChild() {
        return mAwareChild;
    }
}
