/*
 * Lays out every page of a work as small read-only page views in a two-column grid and returns the
 * tapped page to the caller. The work arrives as a sticky EventBus event after onCreate registers.
 * Its handler builds pageOrder, the map from grid position to page index, then sizes the columns
 * and sets the adapter. The adapter fills each cell from pageViews, a per-page cache of EditorView
 * built lazily at the preview scale, so one page view can move between recycled cells.
 */
package cn.ixterix.main.editor.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品预览: every page of the work (a sticky MyWork) drawn small, two to a row. A template shown
 * as spreads (display == 1) starts with the back cover beside the front cover, as
 * PageUtil.getPreviewName names them. Tapping a page returns RESULT_OK with works_id and
 * page_index (the index in myWork.pages) to the editor.
 */
public class EditorPreviewActivity extends BaseActivity {

    private static final int COLUMNS = 2;

    private GridView previewGrid;
    private MyWork myWork;
    private int worksID;
    // preview position -> page index
    private List<Integer> pageOrder = new ArrayList<>();
    /**
     * Indexed by page index, not grid position, and filled lazily by getPageView.
     */
    private EditorView[] pageViews;
    private float scale;
    private float actualScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_preview);
        setTitleText("预览");
        View back = findViewById(R.id.tvBack);
        if (back != null) {
            back.setOnClickListener(v -> onClickBack());
        }
        worksID = getIntent().getIntExtra("works_id", 0);
        previewGrid = (GridView) findViewById(R.id.preview_grid);
        previewGrid.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("works_id", worksID);
            // The grid position is translated through pageOrder, so in spread mode position 0
            // returns the last page.
            data.putExtra("page_index", pageOrder.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        // The sticky work is delivered here, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventComing(MyWork work) {
        this.myWork = work;
        // Each delivery replaces the work and rebuilds the grid from scratch.
        showPages();
    }

    private void showPages() {
        int count = myWork.pages.size();
        pageOrder.clear();
        boolean spread = myWork.template.display == 1;
        if (spread) {
            // back cover first, so that it sits beside the front cover
            pageOrder.add(count - 1);
            // Example: with four pages the order is 3, 0, 1, 2; with one page it is just 0.
            for (int i = 0; i < count - 1; i++) {
                pageOrder.add(i);
            }
        } else {
            for (int i = 0; i < count; i++) {
                pageOrder.add(i);
            }
        }
        pageViews = new EditorView[count];

        int padding = DisplayUtil.dip2px(this, 10);
        // Spreads use no gap, so the two pages of a row touch. Example: a 1080 px screen with 30
        // px padding gives columns of (1080 − 60) / 2 = 510 px, or (1080 − 60 − 30) / 2 = 495 px
        // with a 30 px gap.
        int spacing = spread ? 0 : DisplayUtil.dip2px(this, 10);
        int columnWidth = (DisplayUtil.getScreenWidth(this) - padding * 2 - spacing) / COLUMNS;
        // Converts template units to screen pixels as the column width over the page width, so a
        // page exactly fills its column.
        scale = columnWidth / myWork.pageWidth;
        // print units per template unit, as the editor computes it
        actualScale = Math.max(myWork.attribute.product_width / myWork.pageWidth, myWork.attribute.product_height / myWork.pageHeight);

        previewGrid.setPadding(padding, padding, padding, padding);
        previewGrid.setNumColumns(COLUMNS);
        previewGrid.setColumnWidth(columnWidth);
        previewGrid.setHorizontalSpacing(spacing);
        previewGrid.setVerticalSpacing(DisplayUtil.dip2px(this, 10));
        previewGrid.setAdapter(new PreviewAdapter());
    }

    /**
     * The page drawn read-only at the preview scale, built once and reused.
     */
    private EditorView getPageView(int pageIndex) {
        EditorView view = pageViews[pageIndex];
        if (view == null) {
            view = new EditorView(this, myWork.template.template_id, scale, actualScale, myWork.product.frame_type, false);
            view.setLayoutParams(new FrameLayout.LayoutParams((int) (myWork.pageWidth * scale), (int) (myWork.pageHeight * scale)));
            // Each page is loaded only once; later calls return the same view with its content as
            // first loaded.
            view.loadPage(myWork.pages.get(pageIndex));
            pageViews[pageIndex] = view;
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky work keeps it from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(MyWork.class);
    }

    private class PreviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts preview positions, which equal the page count in both orders.
            return pageOrder.size();
        }

        @Override
        public Object getItem(int position) {
            return pageOrder.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(EditorPreviewActivity.this).inflate(R.layout.item_editor_preview, parent, false);
            }
            FrameLayout pageContainer = (FrameLayout) convertView.findViewById(R.id.preview_page);
            TextView pageName = (TextView) convertView.findViewById(R.id.preview_page_name);

            EditorView pageView = getPageView(pageOrder.get(position));
            pageContainer.removeAllViews();
            // The cached page view is detached from whichever cell last showed it, since a view
            // can have only one parent.
            if (pageView.getParent() != null) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            pageContainer.addView(pageView);
            // The name is looked up by preview position, not page index, as
            // PageUtil.getPreviewName takes it.
            pageName.setText(PageUtil.getPreviewName(myWork, position).pageText);
            return convertView;
        }
    }
}
