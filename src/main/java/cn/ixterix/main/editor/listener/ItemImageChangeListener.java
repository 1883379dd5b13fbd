/*
 * Per-page image item events: raw down, move and up touch events, content change, a size report
 * with two axis flags, load completion, single tap, and a photo dropped onto the page.
 */
package cn.ixterix.main.editor.listener;

import android.view.MotionEvent;

import cn.ixterix.data.PhotoData;

public interface ItemImageChangeListener {
    void imageActionDown(int page, MotionEvent ev);

    void imageActionMove(int page, MotionEvent ev);

    void imageActionUp(int page, MotionEvent ev);

    void imageOnChange(int page);
    void imageOnSize(int page, boolean maxX, boolean maxY);

    void imageOnLoaded(int page);

    void imageOnSingleTap(int page);

    void imageOnDropPhoto(int page, PhotoData photo);
}
