/*
 * Hosts the editor's centred page pager and keeps track of which page of the work is current.
 * setWorks creates the adapter and must run before the methods that use it. onPageSelected only
 * records the pending page in selectPage; when the scroll state reaches 0 it is committed to
 * currentPage and the activity is told. Only the current page gets the activity's image and text
 * listeners and shows its item frames; both are removed at scroll state 1. Pages are addressed two
 * ways: as page indices in myWork.pages, and as adapter positions that count only pages with
 * items. setScaleView shrinks and lifts the pages while the bottom bar is shown.
 */
package cn.ixterix.main.editor.normal;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.main.editor.listener.EditorPageScrollListener;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.main.editor.widget.ScaleEditorPage;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.widget.CenterViewPager;
import cn.ixterix.widget.CustomAnimation;

import com.tencent.bugly.crashreport.CrashReport;

// 视图滚动器
public class EditorPageScrollView extends RelativeLayout implements CenterViewPager.OnPageChangeListener {
    protected EditorPageScrollPager scrollPager;
    // 制作中的数据
    private MyWork myWork;
    // 当前页码
    public int currentPage = -1;
    /**
     * The page index from the latest onPageSelected; it becomes currentPage when the scroll state
     * reaches 0.
     */
    private int selectPage = -1;
    // 页面缩放
    protected float scaleValue;
    protected EditorPageScrollAdapter scrollAdapter;
    // 滚动更新UI接口
    private EditorPageScrollListener scrollListener;
    // 活动界面
    public EditorNormalActivity activity;

    public EditorPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the context is EditorNormalActivity, which
        // also serves as the scroll listener.
        this.activity = (EditorNormalActivity) context;
        this.scrollListener = (EditorNormalActivity) context;

        // With clipping off, neighbouring pages can draw outside this view's bounds, and the pager
        // does the same below.
        setClipChildren(false);
        // 视图滚动
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollPager = new EditorPageScrollPager(context);
        scrollPager.setLayoutParams(layoutParams);
        // 同时加载相邻两页
        scrollPager.setOffscreenPageLimit(2);
        scrollPager.setClipChildren(false);
        scrollPager.setCurrentItemInCenter(0);
        // 去掉滑到底的阴影
        scrollPager.setOverScrollMode(OVER_SCROLL_NEVER);

        scrollPager.setOnPageChangeListener(this);
        addView(scrollPager);
    }

    public void setWorks(MyWork myWork, int selectedPage, float templateScale, float actualScale) {
        this.myWork = myWork;
        if (this.myWork == null) {
            // 保护闪退
            activity.finish();
            return;
        }

        // Wide pages (width greater than height) get a 15 dp gap between pages; the rest get 30
        // dp.
        if (this.myWork.pageWidth > this.myWork.pageHeight) {
            scrollPager.setPageMargin(DisplayUtil.dip2px(activity, 15));
        } else {
            scrollPager.setPageMargin(DisplayUtil.dip2px(activity, 30));
        }

        final ScaleEditorPage scaleEditorPage = new ScaleEditorPage(activity, scrollPager);
        scrollPager.setPageTransformer(true, scaleEditorPage);

        // A new adapter replaces any earlier one each time a work is set.
        scrollAdapter = new EditorPageScrollAdapter(this, this.myWork, templateScale, actualScale);
        scrollPager.setAdapter(scrollAdapter);
        scrollPager.enableCenterLockOfChilds();
        // This must follow setAdapter because it uses scrollAdapter through addPageListener.
        gotoEditorPage(selectedPage);
        // This is deferred by 1 ms on the current thread's looper. It then applies the transformer
        // to the pager's second child at position 1, and does nothing with fewer than two
        // children.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollPager.getChildCount() > 1) {
                    scaleEditorPage.transformPage(scrollPager.getChildAt(1), 1);
                }
            }
        }, 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 detaches the listeners and hides the frames. State 0 commits the page and
        // restores both, and other states are ignored.
        if (state == 1) {
            removePageListener();
            showAllItemFrame(false);
        } else if (state == 0) {
            // The activity is only told about a real change. For example, swiping away from page 3
            // and back again produces no callback.
            if (currentPage != selectPage) {
                currentPage = selectPage;
                scrollListener.onPageChanged(selectPage);
            }
            addPageListener();
            showAllItemFrame(true);
        }

    }

    @Override
    public void onPageSelected(int position) {
        selectPage = getPageIndexFromIndex(position);
    }

    /**
     * 给当前页添加监听器
     */
    private void addPageListener() {
        EditorView editorPage = getEditorView();
        if (activity != null && editorPage != null) {
            editorPage.setEditorImageListener(activity);
            editorPage.setEditorTextListener(activity);
        }
    }

    /**
     * 删除当前页的监听器
     */
    private void removePageListener() {
        EditorView editorPage = getEditorView();
        if (editorPage != null) {
            editorPage.setEditorImageListener(null);
            editorPage.setEditorTextListener(null);
        }
    }

    private void showAllItemFrame(boolean is) {
        EditorView editorPage = getEditorView();
        if (editorPage != null) {
            editorPage.showAllItemFrame(is);
        }
    }

    // 获取当前页面
    public EditorView getEditorView() {
        try {
            // currentPage is converted to an adapter position. The adapter may build the page on
            // demand, and any exception is reported and returns null.
            int index = getIndexFromPageIndex(currentPage);
            return scrollAdapter.getEditorPage(index);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("getEditorView exception " + e.toString()));
        }
        return null;
    }

    /**
     * The rebuilt page has no listeners, so they are attached again.
     */
    public void resetEditorView() {
        int index = getIndexFromPageIndex(currentPage);
        scrollAdapter.resetEditorPage(index);
        addPageListener();
    }

    // 跳转某页
    public void gotoEditorPage(int selectedPage) {
        this.currentPage = selectedPage;
        // Setting both fields means the next idle scroll state does not report this page a second
        // time.
        this.selectPage = this.currentPage;
        int index = getIndexFromPageIndex(currentPage);
        // 设置当前位置
        scrollPager.setCurrentItemInCenter(index);
        if (scrollListener != null) {
            scrollListener.onPageChanged(currentPage);
        }
        addPageListener();
        showAllItemFrame(true);
    }

    // 更新照片数据
    public void notifyDataSetChanged() {
        try {
            // With POSITION_NONE every item is rebuilt, so listeners, frames and scaling are
            // applied again to the new current page.
            scrollAdapter.notifyDataSetChanged();
            addPageListener();
            showAllItemFrame(true);
            setScaleView();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    // 页面真实位置
    public int getPageIndexFromIndex(int index) {
        // Each page with items uses up one position, and the loop stops at the page that takes the
        // position below 0. For example, with pages [A with items, B empty, C with items] and
        // index 1: A leaves 0, B leaves 0, and C reaches −1, so 2 (page C) is returned. An index
        // past the end returns the page count.
        int pages = 0;
        for (PageContent page : myWork.pages) {
            if (page.PAGEITEMS != null && page.PAGEITEMS.size() > 0) {
                index--;
            }
            if (index < 0) {
                break;
            }
            pages++;
        }
        return pages;
    }

    public int getIndexFromPageIndex(int pageIndex) {
        // With no work, every page maps to position 0.
        if (myWork == null) {
            return 0;
        }
        int position = 0;
        for (PageContent page : myWork.pages) {
            // Counts the pages with items among the first pageIndex pages. With the pages above
            // and pageIndex 2, A counts and B does not, giving 1, the inverse of the example
            // above.
            pageIndex--;
            if (pageIndex < 0) {
                break;
            }
            if (page.PAGEITEMS != null && page.PAGEITEMS.size() > 0) {
                position++;
            }
        }
        return position;
    }

    // 设置放大
    protected void setScaleView() {
        // Nothing is scaled until the adapter has instantiated an item.
        if (scrollAdapter.views.size() == 0) {
            return;
        }
        int duration = 500;
        // 判断缩放比例
        if (activity.tabBarShow) {
            // 缩放大小
            if (activity.myWork.pageWidth > activity.myWork.pageHeight) {
                scaleValue = 0.9f;
            } else {
                scaleValue = 0.7f;
            }
            if (activity.scaleDuration) {
                activity.scaleDuration = false;
                duration = 0;
            }
            CustomAnimation.setScaleAnimation(activity, scrollAdapter.views.get(0), 1.0f, scaleValue, 1.0f, scaleValue, duration);
            CustomAnimation.setTranslationY(activity, activity.pageScrollView, 0, -1 * getTranslationY(), duration);
        } else {
            // With the bar hidden, pages grow from the last shrink factor back to 1.0 and return
            // to 0 over 500 ms.
            CustomAnimation.setScaleAnimation(activity, scrollAdapter.views.get(0), scaleValue, 1.0f, scaleValue, 1.0f, 500);
            CustomAnimation.setTranslationY(activity, activity.pageScrollView, -1 * getTranslationY(), 0, 500);
        }
    }

    // 返回图层Y轴平移距离
    @Override
    public float getTranslationY() {
        // This override returns a fixed 70 dp in pixels, not the view's current translation;
        // setScaleView uses it as the lift distance.
        return DisplayUtil.dip2px(activity, 70);
    }
}
