// Stand-in for the Weex SDK's WXScroller: a vertical scroll container, listening to its WXScrollView.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXScrollView;

public class WXScroller extends WXVContainer<ViewGroup> implements WXScrollView.WXScrollViewListener {
    /** 0 horizontal, 1 vertical. */
    protected int mOrientation = 1;
    private FrameLayout mInner;

    public WXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        WXScrollView scrollView = new WXScrollView(context);
        mInner = new FrameLayout(context);
        scrollView.addView(mInner);
        scrollView.addScrollViewListener(this);
        return scrollView;
    }

    @Override
    public ViewGroup getRealView() {
        return mInner;
    }

    // The scroll events would go to JS; there is no JS runtime here.
    @Override
    public void onScrollChanged(WXScrollView scrollView, int x, int y, int oldX, int oldY) {
    }

    @Override
    public void onScrollToBottom(WXScrollView scrollView, int x, int y) {
    }

    @Override
    public void onScrollStopped(WXScrollView scrollView, int x, int y) {
    }

    @Override
    public void onScroll(WXScrollView scrollView, int x, int y) {
    }
}
