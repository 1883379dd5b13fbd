/*
 * Runs once per process before any screen starts. It passes the application context to the HTTP
 * client, folder and settings helpers, then sets up the global image loader and the Weex engine.
 * initImageLoader runs before initWeex, so the loader is configured by the time the engine and its
 * image adapter are set up.
 */
package cn.ixterix;

import android.app.Application;

import cn.ixterix.http.HttpClient;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.weex.WXBounceScroller;
import cn.ixterix.weex.WXEventModule;
import cn.ixterix.weex.WXGifImage;
import cn.ixterix.weex.WXImageAdapter;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

/**
 * Start-up shared by every screen: the HTTP client, the storage folders, the settings store, the
 * image loader and the Weex engine with the module and components the pages use.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        HttpClient.init(this);
        DirUtil.init(this);
        PrefHelper.init(this);

        initImageLoader();
        initWeex();
    }

    private void initImageLoader() {
        // Loader threads run at priority 3 (5 − 2). Decoded images are cached in memory at one
        // size per URI. The disk cache is capped at 52,428,800 bytes (50 MB) under MD5 file names,
        // and LIFO serves the most recent request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // This must come before any displayImage call that uses the option sets in Const.
        ImageLoader.getInstance().init(config);
    }

    private void initWeex() {
        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new WXImageAdapter())
                .build();
        WXSDKEngine.initialize(this, config);

        // JS: weex.requireModule('event')
        WXSDKEngine.registerModule("event", WXEventModule.class);
        // These names are the element tags that page templates use.
        WXSDKEngine.registerComponent("gif", WXGifImage.class);
        WXSDKEngine.registerComponent("bounce-scroller", WXBounceScroller.class);
    }
}
