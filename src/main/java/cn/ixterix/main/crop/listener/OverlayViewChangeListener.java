/*
 * Callback receiving the current crop rectangle as a RectF whenever the overlay reports a change.
 */
package cn.ixterix.main.crop.listener;

import android.graphics.RectF;

/**
 * 裁剪框更新位置
 */
public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
