/*
 * Writes bitmaps to files and renders views into new bitmaps. Saving replaces any existing file
 * and writes PNG or quality-90 JPEG. Failures are reported to the crash reporter and turned into a
 * false result instead of an exception.
 */
package cn.ixterix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * 保存图片到指定的路径
     *
     * @param bm       bitmap
     * @param outPath  存储路径
     */
    public static boolean saveBitmap(Bitmap bm, File outPath) {
        // Defaults to JPEG output.
        return saveBitmap(bm, outPath, false);
    }

    /**
     * 保存图片到指定的路径
     *
     * @param bm       bitmap
     * @param outPath  存储路径
     * @param pngable  是否生成png
     */
    public static boolean saveBitmap(Bitmap bm, File outPath, boolean pngable) {
        boolean result = false;

        if (outPath.exists()) {
            outPath.delete();
        }

        try {
            // A creation failure is only logged; whether saving succeeds is decided when the
            // stream below is opened and written.
            outPath.createNewFile();
            outPath.setWritable(true);
        } catch (IOException e) {
            BuglyLog.d(TAG, "can't create new file, file:" + outPath);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outPath);
            if (pngable) {
                // PNG is lossless, so the compressor ignores the quality value of 100.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            fos.flush();
            // true means no exception was thrown while opening, compressing and flushing.
            result = true;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            result = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    /* do nothing */
                }
            }
        }

        return result;
    }


    public static Bitmap view2Bitmap(View view,int type) {
        // A view that has not been laid out has zero width or height, which createBitmap would
        // reject, so null is returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        try {
            view.buildDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap;
        // type 1 keeps an alpha channel with ARGB_4444; any other value uses RGB_565, which cannot
        // hold transparency. Both formats use two bytes per pixel.
        if (type == 1) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Drawing onto a separate Canvas gives a bitmap that does not depend on the drawing cache,
        // which is switched off again right after.
        view.draw(canvas);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
