// Stand-in for the Weex SDK's BounceScrollerView: a FrameLayout holding the scroller's inner WXScrollView.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.view.WXScrollView;

public class BounceScrollerView extends FrameLayout {
    private final WXScrollView mInnerView;

    /**
     * Ignores orientation and scroller, which Weex's real view uses for its refresh bounce.
     */
    public BounceScrollerView(Context context, int orientation, WXScroller scroller) {
        super(context);
        mInnerView = new WXScrollView(context);
        addView(mInnerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public WXScrollView getInnerView() {
        return mInnerView;
    }
}
