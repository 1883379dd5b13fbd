/*
 * A RecyclerView that first hands every touch event to an optional listener, whose return value is
 * ignored, and then, while isScroll is true, claims each ACTION_MOVE event itself.
 */
package cn.ixterix.main.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlbumPhotoGridView extends RecyclerView {

    public interface OnDispatchTouchListener {
        boolean onDispatchTouch(MotionEvent event);
    }

    private OnDispatchTouchListener mOnDispatchTouchListener;
    public boolean isScroll = true;

    public AlbumPhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlbumPhotoGridView(Context context) {
        this(context, null);
    }

    public AlbumPhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnDispatchTouchListener != null) {
            mOnDispatchTouchListener.onDispatchTouch(ev);
        }

        // Returning true here skips super, so moves never reach the list's own scrolling or its
        // children. Other actions, and all events once isScroll is false, get normal dispatch.
        if (isScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setmOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        mOnDispatchTouchListener = onDispatchTouchListener;
    }
}
