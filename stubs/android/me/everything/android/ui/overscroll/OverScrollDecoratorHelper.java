// Stand-in for overscroll-decor's OverScrollDecoratorHelper: a drag past either end moves the view by half the distance, and it springs back on release.
package me.everything.android.ui.overscroll;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    /**
     * Returns nothing, whereas the library's setUpOverScroll methods return the IOverScrollDecor
     * they attach.
     */
    public static void setUpOverScroll(ScrollView scrollView) {
        attach(scrollView, true);
    }

    public static void setUpOverScroll(ListView listView) {
        attach(listView, true);
    }

    public static void setUpOverScroll(GridView gridView) {
        attach(gridView, true);
    }

    public static void setUpOverScroll(ViewPager viewPager) {
        attach(viewPager, false);
    }

    private static void attach(View view, boolean vertical) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new BounceTouchListener(vertical));
    }

    private static class BounceTouchListener implements View.OnTouchListener {
        private final boolean vertical;
        private float lastPos;

        BounceTouchListener(boolean vertical) {
            this.vertical = vertical;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float pos = vertical ? event.getRawY() : event.getRawX();
            float offset = vertical ? v.getTranslationY() : v.getTranslationX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastPos = pos;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float delta = pos - lastPos;
                    lastPos = pos;
                    boolean atStart = delta > 0 && !canScroll(v, -1);
                    boolean atEnd = delta < 0 && !canScroll(v, 1);
                    if (offset == 0 && !atStart && !atEnd) {
                        return false;
                    }
                    // Half the drag either way here; the library by default moves a third of an
                    // outward drag and all of a drag back.
                    float newOffset = offset + delta / 2;
                    // Dragging back past the rest position hands the drag back to the view.
                    if (offset != 0 && Math.signum(newOffset) != Math.signum(offset)) {
                        newOffset = 0;
                    }
                    translate(v, newOffset);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (offset != 0) {
                        if (vertical) {
                            v.animate().translationY(0).setDuration(200).start();
                        } else {
                            v.animate().translationX(0).setDuration(200).start();
                        }
                    }
                    return false;
                default:
                    return false;
            }
        }

        private boolean canScroll(View v, int direction) {
            return vertical ? v.canScrollVertically(direction) : v.canScrollHorizontally(direction);
        }

        private void translate(View v, float offset) {
            if (vertical) {
                v.setTranslationY(offset);
            } else {
                v.setTranslationX(offset);
            }
        }
    }
}
