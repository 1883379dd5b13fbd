// Stand-in for Umeng share's UMShareAPI: sign-in as on a phone with no QQ/WeChat/Weibo client, unless a test sets an outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private static final Set<SHARE_MEDIA> sInstalled = EnumSet.noneOf(SHARE_MEDIA.class);
    /** Test hook: the data the next getPlatformInfo/deleteOauth completes with; null means it fails. */
    public static Map<String, String> nextAuthData;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Test hook: marks a platform's client as installed or not. */
    public static void setInstalled(SHARE_MEDIA platform, boolean installed) {
        if (installed) {
            sInstalled.add(platform);
        } else {
            sInstalled.remove(platform);
        }
    }

    static boolean installed(SHARE_MEDIA platform) {
        return sInstalled.contains(platform);
    }

    /**
     * Reports only what setInstalled marked, while Umeng's isInstall checks whether the platform's
     * app is on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed(platform);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        auth(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        auth(platform, ACTION_DELETE, listener);
    }

    /**
     * Does nothing here; Umeng's version passes the result to the pending platform callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void auth(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        final Map<String, String> data = nextAuthData;
        nextAuthData = null;
        mHandler.post(() -> {
            listener.onStart(platform);
            if (data != null) {
                listener.onComplete(platform, action, new HashMap<>(data));
            } else {
                listener.onError(platform, action, new Throwable(platform.getName() + " 客户端未安装"));
            }
        });
    }
}
