/*
 * Wraps a bitmap as a Drawable whose intrinsic size is the bitmap's pixel size. Alpha and colour
 * filter changes go into one shared Paint and make the owning view redraw.
 */
package cn.ixterix.main.crop.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a bitmap at its pixel size, with no density scaling, so the crop view's matrix works in
 * bitmap pixels. The owning view is redrawn when the paint changes.
 */
public class BitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final View owner;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public BitmapDrawable(Bitmap bitmap, View owner) {
        this.bitmap = bitmap;
        this.owner = owner;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle draws the whole bitmap stretched to the bounds. A recycled
            // bitmap is skipped because the canvas cannot draw it.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        owner.invalidate();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        owner.invalidate();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the paint's alpha can be below full.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // With no bitmap, both intrinsic sizes are 0.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
