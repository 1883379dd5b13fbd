package cn.ixterix.main.crop.listener;

/**
 * 裁剪矩形的宽高变化
 */
public interface BoundsChangeListener {
    /**
     * @param ratio = w / h
     */
    void onCropAspectRatioChanged(float ratio);
}
