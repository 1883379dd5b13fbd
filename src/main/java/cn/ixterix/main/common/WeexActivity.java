/*
 * Base activity that owns a WXSDKInstance, forwards lifecycle events to it, and places every view
 * the instance creates full size into main_container. Subclasses call render, which always fetches
 * the URL, or renderCache, which first renders a cached copy if one exists, then downloads a fresh
 * copy and renders again when it differs. Both methods store the URL and data, so tapping the
 * load_error image can rebuild the instance and render again. Share dialog outcomes reach the Weex
 * page through jsCallback. The render methods do nothing once onDestroy has set the instance to
 * null.
 */
package cn.ixterix.main.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.ShareData;
import cn.ixterix.exception.FileException;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.main.share.ShareListener;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.Utility;

import com.google.gson.Gson;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WeexActivity extends BaseActivity implements IWXRenderListener, ShareListener {

    /**
     * Holds the latest renderCache download. onDestroy cancels it, and the success callback checks
     * it so that a cancelled call neither touches files nor renders.
     */
    protected Call mDownload;

    protected WXSDKInstance mWeexInstance;

    @BindView(R.id.main_container)
    FrameLayout mViewGroup;

    @BindView(R.id.load_error)
    ImageView loadError;

    /**
     * Invoked by each of the three share outcomes with the same value, 0, so the page cannot tell
     * success, error and cancel apart from it.
     */
    public JSCallback jsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before a subclass's onCreate continues after its super call, so the
        // instance already exists when PageActivity calls render.
        mWeexInstance = new WXSDKInstance(this);
        mWeexInstance.registerRenderListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityDestroy();
            mWeexInstance = null;
        }

        if (mDownload != null) {
            mDownload.cancel();
            mDownload = null;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The container is null before binding or after unbind; a view arriving then is dropped.
        if (mViewGroup == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewGroup.addView(view, layoutParams);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Hides the retry image after a render succeeds and then calls the onRender hook, which
        // subclasses may override.
        loadError.setVisibility(View.GONE);

        onRender();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e("WeexActivity", msg);
        showMessage(R.string.page_load_err);
        // The visible image becomes the retry button; tapping it calls onClickLoad.
        loadError.setVisibility(View.VISIBLE);
    }

    public void onRender() {

    }

    /**
     * The last URL and map given to render or renderCache. onClickLoad reuses them, so render or
     * renderCache must have run before the retry image is tapped.
     */
    private String loadUrl;
    private Map<String, Object> loadData;

    @OnClick(R.id.load_error)
    void onClickLoad() {
        // Starts from a fresh instance. The retry always loads from the network, even when the
        // first load came from the cache.
        resetWeex();
        // Refreshes the user and version values before the map is turned into JSON again.
        loadData.put("user", getCurrentUser());
        loadData.put("ver", Utility.getAppVersionName(this));

        String weexData = new Gson().toJson(loadData);

        mWeexInstance.renderByUrl("ixterix", loadUrl, null, weexData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * 优先读取缓存，然后下载最新资源
     * @param url 资源地址
     * @param data 要传递weex的参数
     */
    public void renderCache(String url, Map<String, Object> data) {
        if (mWeexInstance == null) {
            return;
        }

        // A null map is replaced so the puts below work. A map passed in by the caller gains
        // "user" and "ver" and is kept for retries.
        if (data == null) {
            data = new HashMap<>();
        }
        loadData = data;
        loadUrl = url;

        loadData.put("user", getCurrentUser());
        loadData.put("ver", Utility.getAppVersionName(this));

        String weexData = new Gson().toJson(data);

        // Without storage-write permission on API 23 and above, both the cache and the download
        // are skipped and the page renders from the network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mWeexInstance.renderByUrl("ixterix", url, null, weexData, WXRenderStrategy.APPEND_ASYNC);
            return;
        }

        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL returns here without rendering anything.
            return;
        }
        final File file = new File(u.getPath());
        final File cacheFile = new File(DirUtil.cacheDir(), file.getName());

        String cacheStr = null;
        if (cacheFile.exists()) {
            cacheStr = FileUtil.readFile(cacheFile);
        }

        // cacheStr is null when there is no cache file or readFile returns null, and then the page
        // is fetched from the network.
        if (cacheStr != null) {
            //使用缓存
            mWeexInstance.render("ixterix", cacheStr, null, weexData, WXRenderStrategy.APPEND_ASYNC);
        } else {
            //使用网络文件
            mWeexInstance.renderByUrl("ixterix", url, null, weexData, WXRenderStrategy.APPEND_ASYNC);
        }

        //下载最新资源
        final File newFile = new File(DirUtil.cacheDir(), file.getName() + ".new");
        // The download runs even when the cache was just rendered, so the next visit can use the
        // newer file.
        mDownload = downloadFile(url, newFile, new DownloadListener() {
            @Override
            public void onSuccess() {
                // Skips everything if the call was cancelled or cleared in onDestroy, or if
                // nothing was written.
                if (mDownload == null || mDownload.isCanceled() || !newFile.exists()) {
                    return;
                }

                //新的文件是否与缓存一样
                if (cacheFile.exists()) {
                    String md5 = MD5Util.fileMD5(cacheFile.getPath());
                    String md5_new = MD5Util.fileMD5(newFile.getPath());
                    // Identical hashes keep the current cache and throw away the download without
                    // rendering again. If either hash is null, the files are treated as different
                    // and the cache is replaced.
                    if (md5 != null && md5_new != null && md5.compareTo(md5_new) == 0) {
                        //两个文件一样，删除新的文件
                        newFile.delete();
                        return;
                    }
                    //两个文件不一样，删除旧文件
                    cacheFile.delete();
                }
                //重命名文件
                if (!newFile.renameTo(cacheFile)) {
                    // When the rename fails, it is reported to CrashReport and no new render
                    // happens; the .new file stays on disk.
                    CrashReport.postCatchedException(new FileException("rename file error, file:" + newFile));
                    return;
                }

                //读取文件
                String newWeexData = FileUtil.readFile(cacheFile);
                //渲染
                mWeexInstance.render("ixterix", newWeexData, null, weexData, WXRenderStrategy.APPEND_ONCE);
            }

            @Override
            public void onFailure() {
                //删除新文件
                if (newFile.exists()) {
                    newFile.delete();
                }
            }

            @Override
            public void onProgress(long total, long progress) {
                //不需要进度显示
            }
        });
    }

    /**
     * 直接使用网络文件
     */
    public void render(String url, Map<String, Object> data) {
        // Applies the same data handling as renderCache but skips the cache and the download
        // entirely.
        if (mWeexInstance == null) {
            return;
        }

        if (data == null) {
            data = new HashMap<>();
        }
        loadData = data;
        loadUrl = url;

        loadData.put("user", getCurrentUser());
        loadData.put("ver", Utility.getAppVersionName(this));

        String weexData = new Gson().toJson(data);

        mWeexInstance.renderByUrl("ixterix", url, null, weexData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Destroys the old instance and registers a new one. It does not cancel mDownload, whose
     * success callback renders into whichever instance is current at that point.
     */
    public void resetWeex() {
        if (mWeexInstance != null) {
            mWeexInstance.onActivityDestroy();
        }

        mWeexInstance = new WXSDKInstance(this);
        mWeexInstance.registerRenderListener(this);
    }

    public void onClickShare(ShareData shareData) {

        // If checkUser returns false, no dialog opens and jsCallback is not invoked.
        if (!checkUser()) {
            return;
        }

        ShareDialog dialog = new ShareDialog(this, shareData);
        dialog.setShareListener(this);
        dialog.show();
    }

    @Override
    public void onShareSuccess(ShareData shareData) {
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(0);
    }

    @Override
    public void onShareError() {
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(0);
    }

    @Override
    public void onShareCancel() {
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10103 is not forwarded to UMShareAPI; every other request code is.
        if (requestCode == 10103) {
            return;
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
