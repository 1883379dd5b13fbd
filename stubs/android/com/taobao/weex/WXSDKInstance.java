// Stand-in for the Weex SDK's WXSDKInstance: no JS runtime; a render hands an empty root view to the listener and reports success on the main looper.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.OnWXScrollListener;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike Weex, render ignores the template, options and flag, and renderByUrl never fetches the
 * bundle at url; both only store their arguments and report success with an empty FrameLayout.
 */
public class WXSDKInstance {
    private Context mContext;
    private IWXRenderListener mRenderListener;
    private final List<OnWXScrollListener> mScrollListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mBundleUrl;
    private String mInitData;
    private View mRootView;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public List<OnWXScrollListener> getWXScrollListeners() {
        return mScrollListeners;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /** The JSON data handed to the last render (what the page's JS would receive). */
    public String getInitData() {
        return mInitData;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        render(pageName, null, options, jsonInitData, flag);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mInitData = jsonInitData;
        mHandler.post(() -> {
            if (mDestroyed || mRenderListener == null) {
                return;
            }
            if (mRootView == null) {
                mRootView = new FrameLayout(mContext);
                mRenderListener.onViewCreated(this, mRootView);
            }
            mRenderListener.onRenderSuccess(this, mRootView.getWidth(), mRootView.getHeight());
        });
    }

    /**
     * This is empty here, while Weex passes the activity lifecycle on to its modules and
     * components.
     */
    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mRenderListener = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
