/*
 * Drives the normal editor's bottom bar, which has template, photo and text tabs and an arrow that
 * collapses or expands the bar. It expects to be inflated inside EditorNormalActivity: it stores
 * that activity and uses it as the text listener, and every handler dereferences it. The generated
 * binding finds the child views and routes clicks to the four package-private handlers. The
 * template and photo tabs swap which of the activity's two scroll views is visible, and they
 * reopen a collapsed bar. The arrow slides the activity's bar container and records the new state
 * in activity.tabBarShow, which the page scroller reads when it rescales pages.
 */
package cn.ixterix.main.editor.normal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.main.editor.listener.EditorItemTextListener;
import cn.ixterix.main.editor.widget.EditorItemText;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.widget.CustomAnimation;

public class EditorFloorBarView extends RelativeLayout {

    TextView photoBar;
    TextView templateBar;
    ImageView arrowBar;
    TextView textBar;
    private EditorNormalActivity mActivity;
    /**
     * True while the bar is expanded. It starts expanded, and only rlArrowOnClick flips it.
     */
    protected boolean isShow = true;

    private EditorItemTextListener textListener;


    public EditorFloorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With any other context, mActivity and textListener stay null.
        if (context instanceof EditorNormalActivity) {
            mActivity = (EditorNormalActivity) context;
            textListener = mActivity;
        }

        // The layout is inflated with this view as its root, so its children are attached here.
        // ButterKnife.bind then runs EditorFloorBarView_ViewBinding, which fills the view fields
        // and attaches the click listeners; until then those fields are null.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_normal_bottom_bar, this));
    }

    void templateOnClick() {
        templateBar.setBackgroundColor(Color.parseColor("#ff8036"));
        templateBar.setTextColor(Color.parseColor("#ffffff"));
        photoBar.setBackgroundColor(Color.parseColor("#ffffff"));
        photoBar.setTextColor(Color.parseColor("#4d4d4d"));
        mActivity.photoScrollView.setVisibility(GONE);
        mActivity.templateScrollView.setVisibility(VISIBLE);
        // A collapsed bar is reopened through the arrow toggle, so the animation, isShow and
        // tabBarShow change together.
        if (!isShow) {
            rlArrowOnClick();
        }
    }

    void photoOnClick() {
        // The photo tab cannot open until the work has a template; a dialog is shown instead.
        if (mActivity.myWork == null || mActivity.myWork.template == null) {
            mActivity.showDialog("知道了", "", false, "请选择模板");
            return;
        }

        // When editor_type is 9 the tabs are not switched or recoloured; only a message is shown.
        if (mActivity.myWork.attribute.editor_type == 9) {
            mActivity.showMessage("本区域无需添加照片");
            return;
        }

        photoBar.setBackgroundColor(Color.parseColor("#ff8036"));
        photoBar.setTextColor(Color.parseColor("#ffffff"));
        templateBar.setBackgroundColor(Color.parseColor("#ffffff"));
        templateBar.setTextColor(Color.parseColor("#4d4d4d"));

        mActivity.photoScrollView.setVisibility(VISIBLE);
        mActivity.templateScrollView.setVisibility(GONE);
        if (!isShow) {
            rlArrowOnClick();
        }
    }

    void textOnClick() {
        boolean isHasEditText = isHasEditText();
        // The text callback fires only when the current page has at least one EditorItemText
        // child.
        if (!isHasEditText) {
            mActivity.showMessage("本页无文字内容");
            return;
        }
        textListener.onTextClick(0, null);
    }

    void rlArrowOnClick() {
        // Clearing scaleDuration makes the rescale triggered below animate over 500 ms;
        // setScaleView uses a duration of 0 only while this flag is true.
        mActivity.scaleDuration = false;
        // Travel distance is 142 dp converted to pixels. Collapsing moves llfloorBarView down from
        // 0 to h while the arrow turns 0→180; expanding moves it back from h to 0 with 180→360.
        int h = DisplayUtil.dip2px(mActivity, 142);
        if (isShow) {
            CustomAnimation.setArrowRotate(arrowBar, 0, 180);
            CustomAnimation.setTranslationY(mActivity, mActivity.llfloorBarView, 0, h, 500);
        } else {
            CustomAnimation.setArrowRotate(arrowBar, 180, 360);
            CustomAnimation.setTranslationY(mActivity, mActivity.llfloorBarView, h, 0, 500);
            CustomAnimation.setTranslationY(mActivity, mActivity.llfloorBarView, h, 0, 500);
        }
        // The state is flipped after the animation starts. The copy in tabBarShow tells
        // setScaleView whether to shrink pages or restore them.
        isShow = !isShow;
        mActivity.tabBarShow = isShow;
        // Pages are rescaled only once setWorks has created the adapter.
        if (mActivity.pageScrollView != null && mActivity.pageScrollView.scrollAdapter != null) {
            mActivity.pageScrollView.setScaleView();
        }
    }

    /**
     * 当前页是否有文字
     *
     * @return 如果有文字return true
     */
    private boolean isHasEditText() {
        // No current page counts as no text. Only direct children are checked, so text nested
        // deeper in the page is not found.
        EditorView editorView = mActivity.pageScrollView.getEditorView();
        if (editorView == null) {
            return false;
        }
        boolean isTrue = false;
        EditorView pageView = mActivity.pageScrollView.getEditorView();
        for (int i = 0; i < pageView.getChildCount(); i++) {
            View childLayout = pageView.getChildAt(i);
            if (childLayout instanceof EditorItemText) {
                isTrue = true;
            }
        }
        return isTrue;
    }
}
