/*
 * Shows an animated GIF: the host GifImageView starts empty, and setting the src property
 * downloads the file and installs the decoded animation as the view's background.
 */
package cn.ixterix.weex;

import android.content.Context;

import cn.ixterix.http.DownloadListener;
import cn.ixterix.http.HttpClient;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WXGifImage extends WXComponent<GifImageView> {
	private GifImageView gifview;
	private Context context;

	  @Deprecated
      public WXGifImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

	public WXGifImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	@Override
	protected GifImageView initComponentHostView(Context context) {
		this.gifview=new GifImageView(context);
		this.context=context;
		return this.gifview;
	}

	@WXComponentProp(name = "src")
	public void setSrc(String url) {
		// Any URL without ".gif" somewhere in it, including in a query string, is ignored and the
		// view keeps what it had.
		if(!url.contains(".gif")) {
			return;
		}
		HttpClient.downloadFile(url, new DownloadListener() {
			@Override
			public void onData(byte[] data) {
				if(data == null) {
					return;
				}
				try {
					// The animation is decoded straight from the downloaded bytes; null data or an
					// IOException while decoding leaves the view unchanged.
					GifDrawable drawable = new GifDrawable(data);
					gifview.setBackground(drawable);
				} catch (IOException e) {
				}
			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onSuccess() {

			}
		});
	}

}
