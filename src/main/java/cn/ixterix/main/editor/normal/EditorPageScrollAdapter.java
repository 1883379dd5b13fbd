/*
 * Supplies the editor's pager with one item per page of the work whose PAGEITEMS list is
 * non-empty. Adapter positions index that filtered list, and the parent scroll view maps a
 * position back to the page index in myWork.pages. Each item's EditorView is built lazily by
 * setEditorPage and kept in viewCache until destroyItem or resetEditorPage replaces it. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every item.
 * Each instantiated item also adds its container to views, which the scroll view scales.
 */
package cn.ixterix.main.editor.normal;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixterix.R;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.util.DisplayUtil;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

// 页面适配器
public class EditorPageScrollAdapter extends PagerAdapter {
    private EditorPageScrollView parent;
    /**
     * One slot per page with items; its size is the pager count, and null means the page is not
     * built yet.
     */
    private List<EditorView> viewCache;
    // 制作中的数据
    private MyWork myWork;
    // 模板系数
    private float templateScale;
    // 实际系数
    private float actualScale;
    // 页宽比例
    private float pageRatio;
    // 用于调整放大
    protected List<ViewGroup> views;

    public EditorPageScrollAdapter(EditorPageScrollView parent, MyWork myWork, float templateScale, float actualScale) {
        this.parent = parent;
        viewCache = new ArrayList<>();
        this.myWork = myWork;
        this.templateScale = templateScale;
        this.actualScale = actualScale;
        views = new ArrayList<>();
        // With no work the count is 0 and pageRatio stays 0.
        if (myWork == null) {
            return;
        }
        for (PageContent page : myWork.pages) {
            if (page.PAGEITEMS != null && page.PAGEITEMS.size() > 0) {
                this.viewCache.add(null);
            }
        }
        // pageRatio is the fraction of the screen width one page takes. For example, pageWidth 600
        // at templateScale 1.2 on a 1080 px screen gives 720 / 1080 ≈ 0.67.
        pageRatio = myWork.pageWidth * templateScale / DisplayUtil.getScreenWidth(parent.activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // frame_type 0 selects one item layout; any other value selects the second.
        View contentLayout = LayoutInflater.from(parent.activity).inflate(
                myWork.product.frame_type == 0 ? R.layout.item_editor_common : R.layout.item_editor_common2
                , null, false);

        LinearLayout coverLayout = (LinearLayout) contentLayout.findViewById(R.id.image_cover);
        // getEditorPage can return null, for instance with no template, leaving the cover empty.
        EditorView editorPage = getEditorPage(position);
        if (editorPage != null) {
            coverLayout.addView(editorPage);
        }
        container.addView(contentLayout);
        views.add(container);
        return contentLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 将所有被删除的页的缓存都删除(因为修改信息会重新刷新viewpager)
        if (this.viewCache.get(position) != null) {
            container.removeView((View) object);
            viewCache.set(position, null);
        }
    }

    @Override
    public int getCount() {
        return this.viewCache.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Every position uses the same width fraction.
        return pageRatio;
    }

    public EditorView getEditorPage(final int index) {
        try {
            // Without a template, no page can be built.
            if (myWork.template == null) {
                // 保护Crash
                parent.activity.finish();
                return null;
            }
            EditorView editorView = viewCache.get(index);
            if (editorView != null) {
                return editorView;
            } else {
                editorView = setEditorPage(index);
                return editorView;
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range index, is reported to Bugly with the template
            // id in front, and null is returned.
            CrashReport.postCatchedException(new Exception(myWork.template.template_id + e.toString()));
        }
        return null;
    }

    /**
     * Rebuilds a page in the same parent it is shown in. Nothing happens when the page was never
     * built or is not attached.
     */
    public void resetEditorPage(final int index) {
        EditorView view = viewCache.get(index);
        if (view == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView == null) {
            return;
        }
        parentView.removeView(view);
        view = setEditorPage(index);
        viewCache.set(index, view);
        parentView.addView(view);
    }

    private EditorView setEditorPage(int index) {
        // 生成制作中的页面
        int pageWidth = (int) (myWork.pageWidth * templateScale);
        int pageHeight = (int) (myWork.pageHeight * templateScale);

        EditorView editorView = new EditorView(parent.activity, myWork.template.template_id, templateScale, actualScale, myWork.product.frame_type, true);
        editorView.setLayoutParams(new FrameLayout.LayoutParams(pageWidth, pageHeight));
        // Maps the filtered adapter position to the page's index in myWork.pages.
        int myIndex = parent.getPageIndexFromIndex(index);
        editorView.loadPage(myWork.pages.get(myIndex));
        // The page is measured and laid out at its fixed size as soon as it is built.
        editorView.measure(pageWidth, pageHeight);
        editorView.layout(0, 0, pageWidth, pageHeight);
        // Caching here also covers the getEditorPage path, which does not store the result itself.
        viewCache.set(index, editorView);
        return editorView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every item counts as changed, so notifyDataSetChanged destroys and re-creates all items.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
