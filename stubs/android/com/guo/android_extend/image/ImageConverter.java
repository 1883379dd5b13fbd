// Stand-in for android_extend's ImageConverter: converts an ARGB bitmap to NV21 bytes.
package com.guo.android_extend.image;

import android.graphics.Bitmap;

public class ImageConverter {
    private int mWidth;
    private int mHeight;

    public boolean initial(int width, int height, int format) {
        this.mWidth = width;
        this.mHeight = height;
        return true;
    }

    /**
     * Writes the Y plane and then interleaved V/U samples, one per 2x2 block. Returns false when
     * the bitmap does not have the initial size or the buffer is too small.
     */
    public boolean convert(Bitmap bitmap, byte[] data) {
        int width = mWidth;
        int height = mHeight;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height || data.length < width * height * 3 / 2) {
            return false;
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        int yIndex = 0;
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = argb[j * width + i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                data[yIndex++] = (byte) clamp(y);
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < data.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    data[uvIndex++] = (byte) clamp(v);
                    data[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return true;
    }

    public void destroy() {
        mWidth = 0;
        mHeight = 0;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
