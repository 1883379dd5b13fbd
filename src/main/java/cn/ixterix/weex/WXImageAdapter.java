/*
 * Weex image loader that hands each image request to Universal Image Loader.
 */
package cn.ixterix.weex;

import android.widget.ImageView;

import cn.ixterix.Const;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WXImageAdapter implements IWXImgLoaderAdapter {
    public WXImageAdapter() {
    }

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality,
                         WXImageStrategy strategy) {
        // Requests with no URL, no view, or a view not yet given layout params are dropped
        // silently.
        if (url == null || view == null || view.getLayoutParams() == null) {
            return;
        }
        DisplayImageOptions options =
                url.startsWith("file://") ? Const.IMAGE_LOCAL : Const.IMAGE_REMOTE;
        ImageLoader.getInstance().displayImage(url, view, options);
    }

}
