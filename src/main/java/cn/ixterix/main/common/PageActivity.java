/*
 * Shows the page described by the PageData passed in the intent under "page", either as a Weex
 * bundle or as an ordinary web page in a WebView. onCreate picks the path from the URL, sending
 * Weex bundles to initData and everything else to initWebView, and onActivityResult repeats that
 * choice when a result comes back with RESULT_OK. The web path adds user query parameters and
 * exposes an H5EventModule to page scripts as "h5event". Photo results with code 1000 are handed
 * back to the page by running the JavaScript callback named in the returned H5Data. The share
 * button builds ShareData from the same page data.
 */
package cn.ixterix.main.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.H5Data;
import cn.ixterix.data.PageData;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.ShopData;
import cn.ixterix.data.UserData;
import cn.ixterix.h5.H5EventModule;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.util.Utility;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PageActivity extends WeexActivity implements DownloadListener {

    /**
     * Set once in onCreate from the intent; every later method reads it and assumes onCreate's
     * null and empty-url check has passed.
     */
    private PageData pageData;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tvShare)
    TextView tvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page);

        pageData = (PageData) getIntent().getSerializableExtra("page");

        // Finishing and returning here keeps every other method from running with a null pageData
        // or an empty url, and it guarantees the length is at least 1 for the last-character
        // substring below.
        if (pageData == null || pageData.url == null || pageData.url.isEmpty()) {
            finish();
            return;
        }

        // With the button hidden, onClickShare is only reachable when share_url is non-empty.
        if (pageData.share_url == null || pageData.share_url.isEmpty()) {
            tvShare.setVisibility(View.GONE);
        }

        // Both tests must hold for Weex, so the URL has to end in "s": "a.js" goes to Weex, while
        // "a.json" and "a.js?v=2" load in the WebView.
        String lastChar = pageData.url.substring(pageData.url.length() - 1);

        //js文件，使用weex打开
        if (pageData.url.contains(".js") && lastChar.equals("s")) {
            initData();
        } else {
            initWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WeexActivity.onDestroy, reached through super, already destroys the Weex instance and
        // cancels any download, so only the WebView is released here; the null check guards
        // against a second destroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private void initWebView() {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage 功能
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript must be on for the "h5event" interface added below and for the javascript:
        // callback URLs that onActivityResult loads.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                if (s.contains("platformapi/startApp")) {
                    try {
                        Uri.parse(s);
                        // URI_INTENT_SCHEME parses an intent: URI. Adding BROWSABLE and clearing
                        // the component and selector leaves the intent without a named target. Any
                        // exception, such as a malformed URI or no matching activity, is swallowed
                        // and the link is simply dropped.
                        Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);

                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    view.loadUrl(s);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setAllowFileAccess(true);

        // File downloads started by the page arrive at onDownloadStart below.
        webView.setDownloadListener(this);

        webView.addJavascriptInterface(new H5EventModule(this), "h5event");

        // An empty title leaves the title text as it was, whereas initData falls back to "内容".
        if (!pageData.title.isEmpty()) {
            setTitleText(pageData.title);
        }

        String url = pageData.url;

        UserData userData = getCurrentUser();
        if (userData != null) {
            url = url + (!url.contains("?") ? "?" : "&") +
                    "user_id=" + userData.user_id +
                    "&user_token=" + userData.user_token;
        } else {
            url = url + (!url.contains("?") ? "?" : "&") +
                    "user_id=" + "0";
        }

        webView.loadUrl(url);
    }

    /**
     * Hides the WebView so the Weex view added to main_container is what shows. It uses render,
     * which always fetches from the network, rather than renderCache.
     */
    private void initData() {
        webView.setVisibility(View.GONE);
        if (!pageData.title.isEmpty()) {
            setTitleText(pageData.title);
        } else {
            setTitleText("内容");
        }

        // Only GONE is forwarded, so any other barVisible value leaves the title bar as it is.
        if (pageData.barVisible == View.GONE) {
            setTitleBarVisibility(pageData.barVisible);
        }

        // render also puts "user" and "ver" into this map, so the page receives user data both as
        // user_id/user_token and as a "user" object.
        render(pageData.url, getWeexData());
    }

    private Map getWeexData() {
        // isClick defaults to true when the extra is absent. The shop entry reuses the page title
        // as shop_name, and "data" is added only when non-null.
        boolean isClick = getIntent().getBooleanExtra("isClick", true);
        Map<String, Object> map = new HashMap();

        map.put("isClick", isClick);

        ShopData shopData = new ShopData();
        shopData.shop_id = pageData.shop_id;
        shopData.shop_name = pageData.title;

        map.put("shop", shopData);

        if (pageData.data != null) {
            map.put("data", pageData.data);
        }

        UserData userData = getCurrentUser();
        if (userData != null) {
            map.put("user_id", userData.user_id);
            map.put("user_token", userData.user_token);
        }

        map.put("ver", Utility.getAppVersionName(this));

        return map;
    }

    /**
     * Results from the dialog go to WeexActivity's share callbacks, which report back through
     * jsCallback if one is set. Unlike WeexActivity.onClickShare(ShareData), this path does not
     * call checkUser.
     */
    @OnClick(R.id.tvShare)
    void onClickShare() {
        ShareData shareData = new ShareData();
        shareData.share_url = pageData.share_url;
        shareData.share_title = pageData.title;
        shareData.share_description = pageData.desc;
        shareData.share_thumb = pageData.share_thumb;

        ShareDialog dialog = new ShareDialog(this, shareData);
        dialog.setShareListener(this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Order matters. 10103 returns before anything else, including the UMShareAPI call at the
        // end. For 8888, any result other than 1000 stops here. A 1000 result from any request
        // code is treated as a photo result and returns before reaching the RESULT_OK branch.
        if (requestCode == 10103) {
            return;
        }

        if (requestCode == 8888) {
            if (resultCode != 1000) {
                return;
            }
        }

        if (resultCode == 1000) {
            // Expects the result intent to carry the "photos" URL list and the "h5Data" holding
            // the JavaScript callback name.
            ArrayList<String> urls = (ArrayList<String>) data.getSerializableExtra("photos");
            H5Data h5Data = (H5Data) data.getSerializableExtra("h5Data");

            JSONArray jsonArray = new JSONArray();
            for (String url : urls) {
                jsonArray.put(url);
            }

            // The URL array is passed to the page as a single-quoted JSON string. For example,
            // photos ["a.jpg","b.jpg"] with callback "onPick" load
            // javascript:onPick('["a.jpg","b.jpg"]').
            webView.loadUrl("javascript:" + h5Data.callback + "('" + jsonArray.toString() + "')");

            return;
        }

        if (resultCode == RESULT_OK) {
            // On RESULT_OK the page is set up again by the same URL test that onCreate uses.
            String lastChar = pageData.url.substring(pageData.url.length() - 1);

            //js文件，使用weex打开
            if (pageData.url.contains(".js") && lastChar.equals("s")) {
                initData();
            } else {
                initWebView();
            }
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
        // Only URLs containing ".apk" are handed to another app through ACTION_VIEW; all other
        // downloads are ignored.
        if (url.contains(".apk")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    @OnClick(R.id.tvBack)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key finishes the activity directly instead of stepping back through WebView
        // history.
        onClickBack();
    }

}
