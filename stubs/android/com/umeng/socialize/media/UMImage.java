// Stand-in for Umeng share's UMImage: an image to share, from a URL or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public CompressStyle compressStyle = CompressStyle.SCALE;
    private String mUrl;
    private Bitmap mBitmap;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        this.mUrl = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.mThumb = thumb;
    }

    public String toUrl() {
        return mUrl;
    }

    public enum CompressStyle {
        SCALE,
        QUALITY
    }
}
