/*
 * Callback a photo grid uses to report which cell, by position, was tapped.
 */
package cn.ixterix.main.crop.listener;

public interface CropPhotoListener {
    void onPhotoGridSelect(int index);
}
