/*
 * Renders a bar in EditorNormalActivity that shows the chosen product attribute's name and price
 * and offers buy, preview and attribute choice. setAttributes must run first: it creates the
 * popup, stores the list and locates the work's current attribute as parentPosition/subPosition. A
 * tap on the attribute area opens a bubble popup holding a row of parent buttons and a row of sub
 * buttons. Button ids are list indexes, so a tap updates the positions and rebuilds the rows. The
 * confirm button closes the popup, refreshes the bar text and passes both indexes to the listener.
 */
package cn.ixterix.main.editor.normal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.main.editor.listener.EditorActionBarListener;
import cn.ixterix.main.editor.preview.EditorPreviewActivity;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.widget.BubblePopupWindow;
import cn.ixterix.widget.CustomAnimation;
import cn.ixterix.widget.HintLinearLayout;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditorAttributeView extends RelativeLayout {
    /**
     * The constructor casts the context, so this view can only be inflated inside
     * EditorNormalActivity; myWork, photos, attributes and barModal are read from it.
     */
    private EditorNormalActivity mActivity;

    RelativeLayout attributeBar;
    RelativeLayout buyBar;
    TextView attrubuteName;
    TextView attrubutePrice;
    ImageView arrow;
    RelativeLayout previewBar;

    /**
     * parentPosition indexes attributes and subPosition indexes that parent's sub_attributes. The
     * title text, the panel buttons and the confirm callback all read this shared pair.
     */
    private int parentPosition = 0;
    private int subPosition = 0;
    /**
     * Stays null until setAttributes runs, so earlier taps on the attribute area do nothing.
     */
    public BubblePopupWindow attributePanel;
    /**
     * Inflated anew each time the panel opens; initParentAttribute and initSubAttribute look up
     * their rows in it, so they only work after showAttributeDialog.
     */
    private View attributeView;
    private TextView tvPanelName, tvPanelPrice;
    private RelativeLayout rlPanelText;
    private List<AttributeData> attributes;

    private EditorActionBarListener editorActionBarListener;

    public EditorAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (EditorNormalActivity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_normal_attribute, this);
        // Binding must come before previewBar is touched below.
        ButterKnife.bind(this, view);

        // The preview bar stays visible only when the activity's work has a template; otherwise it
        // is hidden.
        if (mActivity.myWork != null && mActivity.myWork.template != null) {
        } else {
            previewBar.setVisibility(GONE);
        }
    }

    public void setEditorActionBarListener(EditorActionBarListener editorActionBarListener) {
        this.editorActionBarListener = editorActionBarListener;
    }

    /**
     * 设置属性
     */
    public void setAttributes(List<AttributeData> attributes) {
        // A new popup is created on every call, and the list passed in replaces the stored one.
        attributePanel = new BubblePopupWindow(mActivity);
        this.attributes = attributes;

        // Searches for the work's attribute_id, first among parents and then among each parent's
        // subs. The inner break only leaves the sub loop, so later parents keep being checked and
        // a later match overrides. Example: parents A(id 1, subs ids 2, 3) and B(id 4) with work
        // id 3 give parent 0, sub 1. With no match the positions keep their previous values, 0 and
        // 0 at first. mActivity.myWork.attribute must be non-null here.
        for (int i = 0; i < attributes.size(); i++) {
            AttributeData item = attributes.get(i);
            if (mActivity.myWork.attribute.attribute_id == item.attribute_id) {
                parentPosition = i;
                subPosition = 0;
                break;
            } else if (item.sub_attributes.size() > 0) {
                for (int j = 0; j < item.sub_attributes.size(); j++) {
                    if (item.sub_attributes.get(j).attribute_id == mActivity.myWork.attribute.attribute_id) {
                        parentPosition = i;
                        subPosition = j;
                        break;
                    }
                }
            }
        }

        // The bar text is refreshed so it shows the selection just found.
        setActionBarTitleText();
    }

    /**
     * 预览
     */
    void detailOnClick() {
        // The work and photos are written to files keyed by worksID before the preview opens.
        FileUtil.saveWorks(mActivity.worksID, mActivity.myWork);
        FileUtil.savePhotos(mActivity.worksID, mActivity.photos);
        // The work is posted as a sticky EventBus event, so the preview can still receive it after
        // it starts. The photos and id travel in the bundle. The photos list must be Serializable
        // at runtime, or the cast throws ClassCastException.
        EventBus.getDefault().postSticky(mActivity.myWork);
        Intent intent = new Intent(mActivity, EditorPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) mActivity.photos);
        bundle.putInt("works_id", mActivity.worksID);
        intent.putExtras(bundle);
        // Request code 0 sends the preview's result back to the activity.
        mActivity.startActivityForResult(intent, 0);
    }

    /**
     * 购买按钮
     */
    void barBuyOnClick() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                return;
            }
        } else {
            if (mActivity.isFinishing()) {
                return;
            }
        }
        // The listener is optional for buying.
        if (editorActionBarListener != null) {
            editorActionBarListener.onBuyClick();
        }
    }

    /**
     * 选择属性
     */
    void attributeOnClick() {
        // Taps are ignored until setAttributes has run and while the panel is already showing, so
        // it is not rebuilt on top of itself.
        if (attributePanel != null) {
            if (!attributePanel.isShowing()) {
                showAttributeDialog();
            }
        }
    }

    /**
     * 显示参数选择弹窗
     */
    protected void showAttributeDialog() {
        // A single parent with a single sub leaves nothing to choose, so no panel opens. This
        // check reads the activity's attributes list.
        if (mActivity.attributes.size() == 1 && mActivity.attributes.get(0).sub_attributes.size() == 1) {
            return;
        }

        // A popup needs an attached window token to anchor to, so nothing is shown before the
        // activity window is attached or while it is finishing.
        if (mActivity.getWindow().getDecorView() == null
                || mActivity.getWindow().getDecorView().getWindowToken() == null) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }

        mActivity.barModal.setVisibility(VISIBLE); //显示模态
        attributeView = LayoutInflater.from(mActivity).inflate(R.layout.activity_attribute_panel, null);
        tvPanelName = (TextView) attributeView.findViewById(R.id.tv_panel_name);
        tvPanelPrice = (TextView) attributeView.findViewById(R.id.tv_panel_price);
        rlPanelText = (RelativeLayout) attributeView.findViewById(R.id.rl_panel_text);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        attributeView.setLayoutParams(lp2);
        ((TextView) attributeView.findViewById(R.id.tv_sure)).setOnClickListener(textViewEvent);
        // The order matters: initParentAttribute hides the price row, and initSubAttribute then
        // fills it and shows it again.
        initParentAttribute(); //初始超始状态
        initSubAttribute();    //初始超始状态
        // The arrow turns 0→180 when the panel opens and 180→360 when it closes.
        CustomAnimation.setArrowRotate(arrow, 0, 180);    //箭头是否向上
        attributePanel.setBubbleView(attributeView);
        // The panel is anchored below this bar, with 225 dp converted to pixels.
        attributePanel.show(this, Gravity.BOTTOM, DisplayUtil.dip2px(mActivity, 225));
        attributePanel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributePanel.dismiss();
                CustomAnimation.setArrowRotate(arrow, 180, 360);
            }
        });
        // translationY runs 0→30→0→0 px over 500 ms, a short downward bounce of the panel content.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(attributeView, "translationY", 0f, 30f, 0f, 0f)
        );
        set.setDuration(500).start();
    }

    //第一级属性按钮 监听
    View.OnClickListener parentAttributeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id is the parent index set in initParentAttribute. The sub index resets to
            // 0 because the old index may not exist in the new parent's list. For example, sub 2
            // is out of range for a parent with two subs.
            parentPosition = v.getId();
            subPosition = 0;
            initParentAttribute(); //初始超始状态
            initSubAttribute();
        }
    };

    //第二级属性按钮 监听
    View.OnClickListener subAttributeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id is the sub index within the current parent; only the sub row and the
            // price text are rebuilt.
            subPosition = v.getId();
            initSubAttribute();
        }
    };

    //确定按钮 监听
    View.OnClickListener textViewEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attributePanel.dismiss();
            setActionBarTitleText();
            CustomAnimation.setArrowRotate(arrow, 180, 360);
            // editorActionBarListener must be set before the panel is confirmed, because it is
            // called here without a null check.
            editorActionBarListener.onAttributeClick(parentPosition, subPosition);
        }
    };

    //初始化第一参数
    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void initParentAttribute() {
        HintLinearLayout ll_parent_attrubute = (HintLinearLayout) attributeView.findViewById(R.id.ll_parent_attrubute);
        ll_parent_attrubute.setRowGravity(Gravity.LEFT);
        ll_parent_attrubute.setHorizontalSpace(30);
        ll_parent_attrubute.setVerticalSpace(20);
        // The row is emptied first because it is rebuilt on every parent tap.
        ll_parent_attrubute.deleteAllView();
        // initSubAttribute shows this row again with the new name and price.
        rlPanelText.setVisibility(View.GONE);
        for (int i = 0; i < attributes.size(); i++) {
            Button button = new Button(mActivity);
            // Zeroed minimum sizes let each button size to its text and padding alone.
            button.setMinHeight(0);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setMinimumHeight(0);
            button.setText(attributes.get(i).attribute_desc);
            if (parentPosition == i) {
                button.setBackgroundResource(R.drawable.attrubite_red);
                button.setTextColor(Color.parseColor("#ff6e2d"));
            } else {
                button.setBackgroundResource(R.drawable.attribute_gray);
                button.setTextColor(Color.parseColor("#343538"));
            }
            // Padding is in pixels; setTextSize(13) is in sp.
            button.setPadding(40, 20, 40, 20);
            button.setTextSize(13);
            // The index stored as the id is read back by parentAttributeEvent.
            button.setId(i);
            ll_parent_attrubute.addView(button);
            button.setOnClickListener(parentAttributeEvent);
        }
    }

    //初始化第二级参数
    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void initSubAttribute() {
        TextView tv_sub_attrubute = (TextView) attributeView.findViewById(R.id.tv_sub_attrubute);
        HintLinearLayout ll_sub_attrubute = (HintLinearLayout) attributeView.findViewById(R.id.ll_sub_attrubute);
        ll_sub_attrubute.setRowGravity(Gravity.LEFT);
        ll_sub_attrubute.setHorizontalSpace(30);
        ll_sub_attrubute.setVerticalSpace(20);
        ll_sub_attrubute.deleteAllView();
        // A parent without subs hides the sub label and shows its own description and price. The
        // trailing full-width comma separates the name from the price that follows.
        if (attributes.get(parentPosition).sub_attributes == null || attributes.get(parentPosition).sub_attributes.size() == 0) {
            tv_sub_attrubute.setVisibility(GONE);
            tvPanelName.setText(attributes.get(parentPosition).attribute_desc + "，");
            tvPanelPrice.setText(String.valueOf(attributes.get(parentPosition).product_price));
            rlPanelText.setVisibility(View.VISIBLE);
            return;
        }
        tv_sub_attrubute.setVisibility(VISIBLE);
        for (int i = 0; i < attributes.get(parentPosition).sub_attributes.size(); i++) {
            AttributeData item = attributes.get(parentPosition).sub_attributes.get(i);
            Button button = new Button(mActivity);
            button.setMinHeight(0);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setMinimumHeight(0);
            button.setText(item.attribute_desc);
            if (subPosition == i) {
                button.setBackgroundResource(R.drawable.attrubite_red);
                button.setTextColor(Color.parseColor("#ff6e2d"));
            } else {
                button.setBackgroundResource(R.drawable.attribute_gray);
                button.setTextColor(Color.parseColor("#343538"));
            }
            button.setPadding(40, 20, 40, 20);
            button.setTextSize(13);
            // The index stored as the id is read back by subAttributeEvent.
            button.setId(i);
            ll_sub_attrubute.addView(button);
            button.setOnClickListener(subAttributeEvent);
        }
        // subPosition must lie within this parent's sub list, or get() throws.
        tvPanelName.setText(attributes.get(parentPosition).attribute_desc + " " + attributes.get(parentPosition).sub_attributes.get(subPosition).attribute_desc + "，");
        tvPanelPrice.setText(String.valueOf(attributes.get(parentPosition).sub_attributes.get(subPosition).product_price));
        rlPanelText.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化标题栏
     */
    private void setActionBarTitleText() {
        // The arrow is shown for more than one parent and hidden for exactly one parent with one
        // sub. One parent with zero or several subs leaves its visibility unchanged.
        if (attributes.size() > 1) {
            arrow.setVisibility(View.VISIBLE);
        } else if (attributes.size() == 1 && attributes.get(0).sub_attributes.size() == 1) {
            arrow.setVisibility(View.GONE);
        }

        // attributes must be non-empty and parentPosition in range.
        AttributeData item = attributes.get(parentPosition);
        if (item.sub_attributes != null && item.sub_attributes.size() > 0) {
            attrubuteName.setText(item.attribute_desc + " " + item.sub_attributes.get(subPosition).attribute_desc + "，");
            attrubutePrice.setText(String.valueOf(item.sub_attributes.get(subPosition).product_price));
        } else {
            attrubuteName.setText(item.attribute_desc + "，");
            attrubutePrice.setText(String.valueOf(item.product_price));
        }
    }
}
