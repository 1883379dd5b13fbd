/*
 * Lays out adapter pages side by side and moves between them by scrolling the whole group, not by
 * moving the children. Each page is as wide as the client width times its getPageWidth fraction,
 * with the page margin between pages. mItems holds the pages built around mCurItem. populate
 * rebuilds that window whenever the current item, the offscreen limit or the data change. The
 * touch handlers drag the scroll, pick a target page on release and pass it to
 * setCurrentItemInternal, whose smooth scroll is advanced frame by frame in computeScroll. Every
 * scroll step goes through pageScrolled, which reports to the listener and the page transformer.
 */
package cn.ixterix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A horizontal pager fed by a PagerAdapter whose pages may be narrower than the pager
 * (PagerAdapter.getPageWidth). With the centre lock on, the current page sits in the middle and
 * its neighbours show at the sides. Pages are dragged or flung one at a time and snap into place.
 * Scroll states: 0 idle, 1 dragging, 2 settling.
 */
public class CenterViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Upper bound in milliseconds on a settle animation. smoothScrollTo asks for 200 ms plus 400
     * ms per client width of travel, so any move longer than one client width is capped here.
     */
    private static final int MAX_SETTLE_DURATION = 600;
    /**
     * Minimum total finger travel, in dip, for a release to count as a fling in
     * determineTargetPage. The constructor turns it into pixels using the screen density.
     */
    private static final int MIN_FLING_DISTANCE_DIP = 25;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        /**
         * @param position the page's distance from the centre (or left edge) in pages: 0 current,
         *                 -1 one page to the left, 1 one page to the right
         */
        void transformPage(View page, float position);
    }

    /**
     * One built page: the object instantiateItem returned and the adapter position it stands for.
     * dataSetChanged rewrites the position when the page moves.
     */
    private static class ItemInfo {
        Object object;
        int position;
    }

    /**
     * Built pages, sorted by position after each populate. Only pages within mOffscreenPageLimit
     * of mCurItem stay in the list.
     */
    private final List<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private DataSetObserver mObserver;
    /**
     * Index of the current page. It is clamped to the adapter's range while an adapter with items
     * is set, and stored as given while there is none.
     */
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private boolean mCenterLock;
    private PageTransformer mPageTransformer;
    private boolean mReverseDrawingOrder;
    /**
     * Cached child indices in drawing order, sorted by page position. populate clears it and
     * getChildDrawingOrder rebuilds it.
     */
    private int[] mDrawingOrder;
    private OnPageChangeListener mOnPageChangeListener;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private final int mFlingDistance;
    private boolean mIsBeingDragged;
    /**
     * -1 means no pointer is tracked. It is set on the down and moves to another pointer when a
     * second pointer goes down or the tracked one lifts.
     */
    private int mActivePointerId = -1;
    /**
     * mDownX and mDownY mark where the gesture began and feed the slop test and the fling's total
     * travel. mLastMotionX is the last x already applied to the scroll.
     */
    private float mDownX, mDownY, mLastMotionX;

    public CenterViewPager(Context context) {
        this(context, null);
    }

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // At density 2.0 the 25 dip become 50 pixels; the cast drops any fraction.
        mFlingDistance = (int) (MIN_FLING_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);
    }

    // ------------------------------------------------------------------ configuration

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter's pages are destroyed inside one startUpdate/finishUpdate pair, then the
        // children and the scroll are reset, so no view of the old adapter is left behind.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            // The observer is created once and reused for every later adapter; both callbacks lead
            // to dataSetChanged.
            if (mObserver == null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        dataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        dataSetChanged();
                    }
                };
            }
            mAdapter.registerDataSetObserver(mObserver);
            int count = mAdapter.getCount();
            // An index stored before the adapter arrived is clamped to the new range, e.g. 7 with
            // 5 items becomes 4. With no items it becomes 0.
            mCurItem = count == 0 ? 0 : Math.max(0, Math.min(mCurItem, count - 1));
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * How many pages on each side of the current one are kept built (at least 1).
     */
    public void setOffscreenPageLimit(int limit) {
        // Values below 1 are raised to 1, so the neighbour on each side of the current page is
        // always built. populate runs only when the value really changes.
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    /**
     * Keeps the current page in the middle of the pager instead of at its left edge.
     */
    public void enableCenterLockOfChilds() {
        mCenterLock = true;
        requestLayout();
    }

    /**
     * @param reverseDrawingOrder true to draw the pages from the last to the first
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        mReverseDrawingOrder = reverseDrawingOrder;
        // Custom drawing order is switched on only while a transformer is set, so
        // getChildDrawingOrder is consulted only then.
        setChildrenDrawingOrderEnabled(transformer != null);
        // Once the pager has a width, the new transformer is applied at once instead of waiting
        // for the next scroll.
        if (transformer != null && getWidth() > 0) {
            pageScrolled(getScrollX());
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * Makes the page current and puts it in place at once (in the centre when the centre lock is
     * on). Before an adapter is set the index is kept for it.
     */
    public void setCurrentItemInCenter(int item) {
        setCurrentItemInternal(item, false);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll) {
        // With no adapter or no items the index is only stored; setAdapter or dataSetChanged
        // clamps it later.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mCurItem = item;
            return;
        }
        // Out-of-range indexes are clamped, e.g. -3 becomes 0, and 9 with 5 items becomes 4.
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        // On a smooth move onPageSelected fires before the animation starts. On an instant move it
        // fires after the scroll is applied, and the state is then set to idle.
        if (smoothScroll) {
            if (changed && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
            smoothScrollTo(getScrollForItem(item));
        } else {
            mScroller.abortAnimation();
            // Before the first layout the width is 0 and the page geometry means nothing; onLayout
            // later scrolls to the current item itself.
            if (getWidth() > 0) {
                scrollTo(getScrollForItem(item), 0);
                pageScrolled(getScrollX());
            }
            if (changed && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ------------------------------------------------------------------ items

    /**
     * Builds the pages within the offscreen limit of the current one and drops the others.
     */
    void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // The window of pages to keep, e.g. current 5 with limit 1 keeps 4 to 6. With count 0, end
        // is -1, so every built page is dropped and none is built.
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        // Pages outside the window are destroyed before new ones are built, all inside one
        // startUpdate/finishUpdate pair.
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = position;
                ii.object = mAdapter.instantiateItem(this, position);
                mItems.add(ii);
            }
        }
        // New pages are appended at the end, so the list is sorted again to keep it in position
        // order.
        Collections.sort(mItems, (a, b) -> a.position - b.position);
        ItemInfo current = infoForPosition(mCurItem);
        // The adapter is told which object is current. It receives null when that position was not
        // built, as with an empty adapter.
        mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
        mAdapter.finishUpdate(this);
        // The set of children may have changed, so the cached drawing order is dropped.
        mDrawingOrder = null;
        requestLayout();
    }

    /**
     * The adapter's data changed: pages whose position is gone (POSITION_NONE) are destroyed and
     * built again, moved pages follow their new position.
     */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            // Pages reported as POSITION_NONE are destroyed now; populate builds them again if
            // their position still falls in the window.
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
                continue;
            }
            if (ii.position != newPos) {
                // The current index follows a moved current page, e.g. current page 3 reported at
                // 1 makes 1 current.
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
            }
        }
        mAdapter.finishUpdate(this);
        // The count may have shrunk, so the index is clamped afterwards: current 6 with 4 items
        // left becomes 3.
        mCurItem = count == 0 ? 0 : Math.max(0, Math.min(newCurItem, count - 1));
        populate();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Matches a child view to its page through the adapter. A child the adapter does not claim
     * gives null.
     */
    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ geometry

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageWidthPx(int position) {
        // getPageWidth is a fraction of the client width, e.g. 0.8 of 1000 px gives 800; the cast
        // truncates.
        return (int) (getClientWidth() * mAdapter.getPageWidth(position));
    }

    /**
     * Left edge of a page measured from the left edge of page 0.
     */
    private int getPageLeft(int position) {
        // Adds up the widths and margins of all earlier pages, so the cost grows with the
        // position. With 800 px pages and a 20 px margin, page 2 starts at 1640.
        int left = 0;
        for (int i = 0; i < position; i++) {
            left += getPageWidthPx(i) + mPageMargin;
        }
        return left;
    }

    /**
     * Scroll position at which the page is in place.
     */
    private int getScrollForItem(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return 0;
        }
        int left = getPageLeft(position);
        if (mCenterLock) {
            // Centre lock shifts the scroll so that the page's middle meets the client's middle.
            // Page 1 at left 820, 800 wide, in a 1000 px client gives 820 + 400 - 500 = 720. Page
            // 0 gives -100, a negative scroll that leaves space at the left.
            return left + getPageWidthPx(position) / 2 - getClientWidth() / 2;
        }
        return left;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; the 0 default means the pager has no size of its own.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            // Each child is measured exactly to its page width and the client height. A child not
            // matched to a page gets the full client width.
            int width = ii != null ? getPageWidthPx(ii.position) : getClientWidth();
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (child.getVisibility() == GONE || ii == null) {
                continue;
            }
            // Children are placed in content coordinates from page 0 onward; scrollX decides which
            // part is visible.
            int left = getPaddingLeft() + getPageLeft(ii.position);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // when not moving, the current page is put back in place (sizes or margins may have changed)
        if (!mIsBeingDragged && mScroller.isFinished()) {
            scrollTo(getScrollForItem(mCurItem), 0);
        }
        // Runs after every layout so the listener and the transformer see the new geometry.
        pageScrolled(getScrollX());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The order is rebuilt at the first index of each draw pass or when the child count has
        // changed. Child indices are sorted by page position, with unmatched children last.
        if (i == 0 || mDrawingOrder == null || mDrawingOrder.length != childCount) {
            Integer[] order = new Integer[childCount];
            final int[] positions = new int[childCount];
            for (int k = 0; k < childCount; k++) {
                order[k] = k;
                ItemInfo ii = mAdapter == null ? null : infoForChild(getChildAt(k));
                positions[k] = ii == null ? Integer.MAX_VALUE : ii.position;
            }
            Arrays.sort(order, (a, b) -> Integer.compare(positions[a], positions[b]));
            mDrawingOrder = new int[childCount];
            for (int k = 0; k < childCount; k++) {
                mDrawingOrder[k] = order[k];
            }
        }
        // Reverse drawing reads the sorted order from its end, so the highest position is drawn
        // first and the lowest ends up on top.
        return mDrawingOrder[mReverseDrawingOrder ? childCount - 1 - i : i];
    }

    // ------------------------------------------------------------------ scrolling

    /**
     * Reports the scroll to the listener (the page at the left of the scroll position, the fraction
     * towards the next one) and to the page transformer.
     */
    private void pageScrolled(int scrollX) {
        // Nothing is reported before measuring or while there are no pages.
        if (mAdapter == null || mAdapter.getCount() == 0 || getClientWidth() <= 0) {
            return;
        }
        int count = mAdapter.getCount();
        int position = 0;
        // Walks forward to the last page whose in-place scroll is at or before scrollX. A scroll
        // left of page 0 still gives position 0 with offset 0.
        while (position < count - 1 && getScrollForItem(position + 1) <= scrollX) {
            position++;
        }
        int base = getScrollForItem(position);
        float offset = 0;
        int offsetPixels = 0;
        if (position < count - 1 && scrollX > base) {
            offsetPixels = scrollX - base;
            // The fraction of the way from this page's scroll to the next page's, e.g. base 720,
            // next 1540, scroll 1130 gives 410 / 820 = 0.5.
            offset = (float) offsetPixels / (getScrollForItem(position + 1) - base);
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (mPageTransformer != null) {
            // Middle of the visible area in content coordinates.
            float viewportCenter = scrollX + getPaddingLeft() + getClientWidth() / 2f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ItemInfo ii = infoForChild(child);
                if (ii == null) {
                    continue;
                }
                // The unit of distance is this child's own width plus the margin, so pages of
                // different widths scale the result differently.
                float step = child.getWidth() + mPageMargin;
                if (step <= 0) {
                    continue;
                }
                float transformPos;
                if (mCenterLock) {
                    // With the centre lock on, the distance runs from the page's middle to the
                    // viewport's middle. A page whose middle is one step right of centre reports
                    // 1.
                    transformPos = (child.getLeft() + child.getWidth() / 2f - viewportCenter) / step;
                } else {
                    // Otherwise the distance runs from the page's left edge to the visible left
                    // edge.
                    transformPos = (child.getLeft() - getPaddingLeft() - scrollX) / step;
                }
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }

    private void setScrollState(int state) {
        // Repeated states are dropped, so the listener hears only real changes.
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void smoothScrollTo(int x) {
        int sx = getScrollX();
        int dx = x - sx;
        // Already in place: the window is refreshed and the state goes to idle with no animation.
        if (dx == 0) {
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // A width of at least 1 avoids a division by zero before measuring.
        int width = Math.max(1, getClientWidth());
        // A move of 500 px in a 1000 px client takes 200 + 200 = 400 ms.
        int duration = Math.min(MAX_SETTLE_DURATION, 200 + Math.abs(dx) * 400 / width);
        mScroller.startScroll(sx, 0, dx, 0, duration);
        // Invalidating on the next frame leads to computeScroll, which advances the scroller.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves and reports the scroll and then requests
        // another frame. scrollTo is skipped when the position has not changed.
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            if (x != getScrollX()) {
                scrollTo(x, 0);
                pageScrolled(x);
            }
            postInvalidateOnAnimation();
            return;
        }
        // When the scroller has finished, a settle ends by refreshing the window around the new
        // current page and going idle.
        if (mScrollState == SCROLL_STATE_SETTLING) {
            populate();
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * The page the pager should settle on after a drag: with a fling the next page in the fling's
     * direction, otherwise the page nearest to the middle.
     */
    private int determineTargetPage(float velocity, float totalDelta) {
        int count = mAdapter.getCount();
        int scrollX = getScrollX();
        int position = 0;
        // The same walk as in pageScrolled: position is the page at or left of the scroll.
        while (position < count - 1 && getScrollForItem(position + 1) <= scrollX) {
            position++;
        }
        int base = getScrollForItem(position);
        float offset = position < count - 1 ? (float) (scrollX - base) / (getScrollForItem(position + 1) - base) : 0;
        int target;
        // A fling needs both a speed above the system minimum and travel beyond mFlingDistance. A
        // positive velocity means the finger moved right, so the page at or left of the scroll is
        // chosen; a negative one picks the next page.
        if (Math.abs(velocity) > mMinimumVelocity && Math.abs(totalDelta) > mFlingDistance) {
            target = velocity > 0 ? position : position + 1;
            if (scrollX < getScrollForItem(0)) {
                target = 0;
            }
        } else {
            // Without a fling the nearer page wins: offset 0.6 picks position + 1, while 0.5 stays
            // on position.
            target = offset > 0.5f ? position + 1 : position;
        }
        return Math.max(0, Math.min(target, count - 1));
    }

    // ------------------------------------------------------------------ touch

    private void startDrag() {
        mIsBeingDragged = true;
        if (getParent() != null) {
            // Stops ancestors from taking the gesture once paging has started.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            // The tracker is recycled; trackVelocity obtains a new one at the next event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without pages, touches pass on to the children and the parents.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                // A down during a settle stops the animation where it is and starts a drag at
                // once, so the finger catches the page.
                if (!mScroller.isFinished()) {
                    // a settling page is caught by the finger
                    mScroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mIsBeingDragged) {
                    break;
                }
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float dx = Math.abs(x - mDownX);
                float dy = Math.abs(ev.getY(index) - mDownY);
                // A drag starts only once horizontal travel passes the paging slop and exceeds the
                // vertical travel, which leaves vertical gestures to others.
                if (dx > mTouchSlop && dx > dy) {
                    mLastMotionX = x;
                    startDrag();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never became a drag releases the tracker here.
                if (!mIsBeingDragged) {
                    endDrag();
                }
                break;
        }
        // Every intercepted event, the down included, feeds the velocity tracker, so the velocity
        // covers the whole gesture.
        trackVelocity(ev);
        // Returning true takes the gesture from the children; the following events go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                // Only horizontal slop is checked here, without the vertical comparison made
                // during interception.
                if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
                    mLastMotionX = x;
                    startDrag();
                }
                if (mIsBeingDragged) {
                    // A finger moving left gives a positive delta, which scrolls toward later
                    // pages.
                    float delta = mLastMotionX - x;
                    mLastMotionX = x;
                    int min = getScrollForItem(0);
                    int max = getScrollForItem(mAdapter.getCount() - 1);
                    // The scroll is held between page 0's and the last page's in-place scroll, so
                    // dragging stops at both ends.
                    int scrollX = (int) Math.max(min, Math.min(max, getScrollX() + delta));
                    scrollTo(scrollX, 0);
                    pageScrolled(scrollX);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                // A new pointer takes over the drag. mLastMotionX moves to it so the scroll does
                // not jump.
                mLastMotionX = ev.getX(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == mActivePointerId) {
                    // When the tracked pointer lifts, the other of the first two pointers takes
                    // over.
                    int newIndex = index == 0 ? 1 : 0;
                    mLastMotionX = ev.getX(newIndex);
                    mActivePointerId = ev.getPointerId(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocity = mVelocityTracker.getXVelocity(mActivePointerId);
                    int index = ev.findPointerIndex(mActivePointerId);
                    // Total travel since the down. If the tracked pointer is missing from the
                    // event, the last applied x is used.
                    float totalDelta = (index < 0 ? mLastMotionX : ev.getX(index)) - mDownX;
                    int target = determineTargetPage(velocity, totalDelta);
                    // The drag is ended before the move, so the settle starts with no drag in
                    // progress.
                    endDrag();
                    setCurrentItemInternal(target, true);
                } else {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    endDrag();
                    // A cancelled drag settles back on the current page.
                    setCurrentItemInternal(mCurItem, true);
                } else {
                    endDrag();
                }
                break;
        }
        // While there are pages, every event is consumed.
        return true;
    }
}
