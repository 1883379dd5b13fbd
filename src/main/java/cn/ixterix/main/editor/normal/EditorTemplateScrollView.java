/*
 * Lays out the editor's template strip as a one-pixel gray divider above a horizontal
 * RecyclerView. The constructor creates no adapter. setTemplages builds a fresh
 * EditorTemplateScrollAdapter for each list it receives and installs it, so templateAdapter stays
 * null until that first call.
 */
package cn.ixterix.main.editor.normal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixterix.data.TemplateData;

import java.util.List;

/**
 * 编辑界面模板滚动列表
 */
public class EditorTemplateScrollView extends LinearLayout {

    private EditorNormalActivity mActivity;
    private RecyclerView templateScrollView;
    public EditorTemplateScrollAdapter templateAdapter;

    /**
     * The context must be an EditorNormalActivity, or the cast here fails.
     */
    public EditorTemplateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (EditorNormalActivity) context;
        View view = new View(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        this.addView(view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        templateScrollView = new RecyclerView(context);
        templateScrollView.setLayoutManager(linearLayoutManager);
        this.addView(templateScrollView);
    }

    /**
     * The new adapter keeps the given list itself rather than a copy.
     */
    public void setTemplages(List<TemplateData> templates) {
        templateAdapter = new EditorTemplateScrollAdapter(mActivity, templates);
        templateScrollView.setAdapter(templateAdapter);
        templateAdapter.notifyDataSetChanged();
    }
}
