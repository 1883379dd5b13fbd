// Stand-in for Umeng share's ShareAction: a share fails as on a phone with no client installed, unless a test sets it to complete.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** Test hook: when true the next share completes (onResult) instead of failing. */
    public static boolean nextShareCompleted;
    /** The media of the last share started, for tests. */
    public static Object lastMedia;

    private SHARE_MEDIA mPlatform;
    private Object mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.mMedia = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.mListener = listener;
        return this;
    }

    public void share() {
        final boolean completed = nextShareCompleted;
        nextShareCompleted = false;
        lastMedia = mMedia;
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (completed) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, new Throwable(platform.getName() + " 客户端未安装"));
            }
        });
    }
}
