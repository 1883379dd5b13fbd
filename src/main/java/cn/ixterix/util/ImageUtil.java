/*
 * Reads an image's pixel size from its header only, swaps width and height when EXIF marks a
 * quarter-turn orientation, and from that size works out the print resolution for a print size in
 * millimetres.
 */
package cn.ixterix.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import cn.ixterix.data.BitmapData;

/**
 * 图片尺寸与打印精度
 */
public class ImageUtil {

    /**
     * 读取图片的宽高(像素), 按EXIF方向转正后的尺寸
     * @param path 图片路径
     * @return 不会为null, 读取失败时宽高为0
     */
    public static BitmapData getSize(String path) {
        BitmapData data = new BitmapData();
        if (path == null) {
            return data;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only the bounds requested, decodeFile allocates no bitmap and fills in just
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the sizes non-positive, so the result stays 0 by 0.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return data;
        }
        data.width = options.outWidth;
        data.height = options.outHeight;
        // 旋转90度/270度的照片宽高互换
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Transpose and transverse also swap the axes, so they are handled like the 90 and 270
            // degree rotations.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                data.width = options.outHeight;
                data.height = options.outWidth;
            }
        } catch (Exception e) {
            // 没有EXIF信息时按原尺寸
        }
        return data;
    }

    /**
     * 照片按给定的打印尺寸铺满时的精度, 取两个方向中较小的值
     * @param path   图片路径
     * @param width  打印宽(毫米)
     * @param height 打印高(毫米)
     * @return dpi, 图片不可读或尺寸为0时返回0
     */
    public static int getDPI(String path, float width, float height) {
        BitmapData size = getSize(path);
        // Guards the divisions below against zero and against negative print sizes.
        if (size.width == 0 || size.height == 0 || width <= 0 || height <= 0) {
            return 0;
        }
        // 横竖方向与照片一致
        if ((size.width > size.height) != (width > height)) {
            float temp = width;
            width = height;
            height = temp;
        }
        // 25.4 mm per inch. Continuing the example, 3000*25.4/150 = 508 and 2000*25.4/100 = 508,
        // so the result is 508, with any fraction truncated.
        float dpiX = size.width * 25.4f / width;
        float dpiY = size.height * 25.4f / height;
        return (int) Math.min(dpiX, dpiY);
    }
}
