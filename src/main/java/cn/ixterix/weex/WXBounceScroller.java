/*
 * Provides a scroller component whose host view is a scroll view wrapping a FrameLayout that holds
 * the children. For horizontal scrolling the host is a plain horizontal scroll view; for vertical
 * scrolling it is a bounce wrapper whose inner scroll view gets an over-scroll effect. Scroll
 * events flow from the view listeners into procAppear, which works out a direction and fires
 * appear or disappear on watched children. The vertical path also forwards scrolling to the
 * instance's scroll listeners. mOrientation, set while the host view is built, later steers the
 * direction logic.
 */
package cn.ixterix.weex;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.ICheckBindingScroller;
import com.taobao.weex.common.OnWXScrollListener;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXHorizontalScrollView;
import com.taobao.weex.ui.view.WXScrollView;
import com.taobao.weex.ui.view.refresh.wrapper.BounceScrollerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class WXBounceScroller extends WXScroller {
        /**
         * Appearance helpers keyed by string, walked by procAppear on each scroll event; only
         * entries whose helper is watching get a visibility check.
         */
        private Map<String, AppearanceHelper> mAppearanceComponents = new HashMap<>();
        /**
         * Container added inside whichever scroll view is built; getRealView returns it so
         * children are placed in it rather than in the scroll view itself.
         */
        private FrameLayout mRealView;

        public WXBounceScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
            super(instance, parent, basicComponentData);
        }

        /**
         * @deprecated use {@link #WXBounceScroller(WXSDKInstance, WXVContainer, BasicComponentData)}
         */
        @Deprecated
        public WXBounceScroller(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
            this(instance,parent,basicComponentData);
        }

        @Override
        public ViewGroup getRealView() {
            return mRealView;
        }

        @Override
        protected ViewGroup initComponentHostView(Context context) {
            ViewGroup scrollView;
            // Horizontal only when a parent exists, attrs are non-empty and the scroll direction
            // attribute equals "horizontal"; a root scroller or one with empty attrs falls back to
            // vertical.
            if ("horizontal".equals((getParent() == null || getAttrs().isEmpty() ? "vertical" : getAttrs().getScrollDirection()))) {
                // 0: horizontal orientation
                mOrientation=0;
                WXHorizontalScrollView scrollHorizontalView = new WXHorizontalScrollView(context);
                scrollView= scrollHorizontalView;

                mRealView = new FrameLayout(context);

                // On the horizontal path this listener is what feeds procAppear; the vertical path
                // registers this component as a listener instead.
                scrollHorizontalView.setScrollViewListener((scrollView1, x, y, oldX, oldY) -> procAppear(x, y, oldX, oldY));
                scrollHorizontalView.addView(mRealView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                scrollHorizontalView.setHorizontalScrollBarEnabled(false);

            } else {
                // 1: vertical orientation
                mOrientation = 1;
                BounceScrollerView refreshView=new BounceScrollerView(context,mOrientation,this);
                scrollView = refreshView;

                mRealView = new FrameLayout(context);

                WXScrollView scrollView1=refreshView.getInnerView();
                // The over-scroll decoration is applied to the inner scroll view before the real
                // view is added to it.
                OverScrollDecoratorHelper.setUpOverScroll(scrollView1);
                scrollView1.addScrollViewListener(this);
                scrollView1.addView(mRealView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                scrollView1.setVerticalScrollBarEnabled(true);

                scrollView1.addScrollViewListener(new WXScrollView.WXScrollViewListener() {
                    @Override
                    public void onScrollChanged(WXScrollView scrollView, int x, int y, int oldX, int oldY) {

                    }

                    @Override
                    public void onScrollToBottom(WXScrollView scrollView, int x, int y) {

                    }

                    @Override
                    public void onScrollStopped(WXScrollView view, int x, int y) {
                        // Stopping reports state 0 to every non-null scroll listener the instance
                        // holds.
                        List<OnWXScrollListener> listenerList = getInstance().getWXScrollListeners();
                        if (listenerList != null && listenerList.size() > 0) {
                            for (OnWXScrollListener listener : listenerList) {
                                if (null != listener) {
                                    listener.onScrollStateChanged(view, x, y, 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(WXScrollView view, int x, int y) {
                        List<OnWXScrollListener> listenerList = getInstance().getWXScrollListeners();
                        if (listenerList != null && listenerList.size() > 0) {
                            for (OnWXScrollListener listener : listenerList) {
                                if (null != listener) {
                                    // Binding-aware listeners get the scroll only when they accept
                                    // this component's ref; all other non-null listeners always
                                    // get it.
                                    if(listener instanceof ICheckBindingScroller){
                                        ICheckBindingScroller scroller = (ICheckBindingScroller)listener;
                                        if(scroller.isNeedScroller(getRef(),null)){
                                            listener.onScrolled(view, x, y);
                                        }
                                    }
                                    else {
                                        listener.onScrolled(view, x, y);
                                    }
                                }
                            }
                        }
                    }
                });

            }

            // After a layout pass, runs procAppear with zero deltas so children get an initial
            // appear check with a null direction, then unregisters; if getHostView is null the
            // listener stays and fires again on the next layout.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    procAppear(0, 0, 0, 0);
                    View realView =getHostView();
                    if(null==realView){
                        return;
                    }

                    // removeOnGlobalLayoutListener exists from API 16 on; older releases only
                    // offer removeGlobalOnLayoutListener.
                    if(Build.VERSION.SDK_INT>=16){
                        realView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else{
                        realView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            return scrollView;
        }

        private void procAppear(int x, int y, int oldX, int oldY) {

            // A positive delta means the offset grew: y 120 from oldY 100 gives dy 20 and
            // direction "up", while dy 0 leaves the direction null.
            int dy = y - oldY;
            int dx = x - oldX;

            String direction = dy > 0 ? "up" : dy < 0 ? "down" : null;
            // On a horizontal scroller any horizontal move overrides the vertical result: dx 15
            // gives "right", dx -15 gives "left".
            if (mOrientation == 0 && dx != 0) {
                direction = dx > 0 ? "right" : "left";
            }
            for (Map.Entry<String, AppearanceHelper> next : mAppearanceComponents.entrySet()) {
                AppearanceHelper helper = next.getValue();
                if (!helper.isWatch()) {
                    continue;
                }
                // setAppearStatus takes the current visibility and returns 0 when nothing changed
                // and 1 on becoming visible; any other value is reported as disappear.
                int changeType = helper.setAppearStatus(helper.isViewVisible(false));
                if(changeType == 0)continue;
                helper.getAwareChild().notifyAppearStateChange(changeType == 1 ? "appear" : "disappear", direction);
            }
        }

    }
