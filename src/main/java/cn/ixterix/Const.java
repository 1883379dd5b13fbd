package cn.ixterix;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;

/**
 * App-wide constants: the object-store endpoints and the image loading options.
 */
public class Const {

    /**
     * Endpoints of the object store. UploadActivity moves to the next one on each retry. When the
     * system property "ixterix.oss" is set, every entry is that value.
     */
    private static final String[] OSS_ENDPOINT_DEFAULT = {
            "https://oss-placeholder.example",
            "https://oss-placeholder-2.example",
            "https://oss-placeholder-3.example"
    };

    public static final String[] OSS_ENDPOINT = ossEndpoint();

    private static String[] ossEndpoint() {
        String[] endpoints = OSS_ENDPOINT_DEFAULT.clone();
        String value = System.getProperty("ixterix.oss");
        if (value != null) {
            Arrays.fill(endpoints, value);
        }
        return endpoints;
    }

    /** 本地图片(file://), 内存缓存 */
    public static final DisplayImageOptions IMAGE_LOCAL = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 网络图片, 内存和磁盘缓存 */
    public static final DisplayImageOptions IMAGE_REMOTE = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 列表中的本地缩略图, 内存缓存 */
    public static final DisplayImageOptions IMAGE_CACHE = IMAGE_LOCAL;

    /** 编辑器中的大图, 不缓存, 全色 */
    public static final DisplayImageOptions IMAGE_EDITOR = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /** 人脸检测及DPI计算用, 位图必须是 RGB_565 或 ARGB_8888 */
    public static final DisplayImageOptions IMAGE_FACE = IMAGE_LOCAL;

    /** 网络预览图, 不清空视图(适配器自己显示占位) */
    public static final DisplayImageOptions IMAGE_EMPTY = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
