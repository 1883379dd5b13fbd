package cn.ixterix.main.editor.listener;

/**
 * A single callback that receives the page now shown.
 */
public interface EditorPageScrollListener {
    /**
     * 当手指滑动结束或跳转分页后，会调用
     *
     * @param curPage 当前显示页
     */
    void onPageChanged(int curPage);
}
