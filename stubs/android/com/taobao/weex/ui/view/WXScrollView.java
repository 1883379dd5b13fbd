// Stand-in for the Weex SDK's WXScrollView: a ScrollView that reports scrolls, reaching the bottom and stopping.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class WXScrollView extends ScrollView {
    private final List<WXScrollViewListener> mListeners = new ArrayList<>();
    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            for (WXScrollViewListener listener : new ArrayList<>(mListeners)) {
                listener.onScrollStopped(WXScrollView.this, getScrollX(), getScrollY());
            }
        }
    };

    public WXScrollView(Context context) {
        super(context);
    }

    public void addScrollViewListener(WXScrollViewListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        boolean bottom = getChildCount() > 0 && y + getHeight() >= getChildAt(0).getHeight();
        for (WXScrollViewListener listener : new ArrayList<>(mListeners)) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
            listener.onScroll(this, x, y);
            if (bottom) {
                listener.onScrollToBottom(this, x, y);
            }
        }
        // Stopped once no scroll change came for 100 ms.
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, 100);
    }

    public interface WXScrollViewListener {

        void onScrollChanged(WXScrollView scrollView, int x, int y, int oldX, int oldY);

        void onScrollToBottom(WXScrollView scrollView, int x, int y);

        void onScrollStopped(WXScrollView scrollView, int x, int y);

        void onScroll(WXScrollView scrollView, int x, int y);
    }
}
