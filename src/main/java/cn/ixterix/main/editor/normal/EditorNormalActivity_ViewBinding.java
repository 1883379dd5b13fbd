/*
 * Binds EditorNormalActivity's fields and click handlers to views found under its window's decor
 * view. The base-class binding runs first in the constructor and is undone last in unbind. Eight
 * views are stored as fields only. The modal overlay and the finish button are both fields and
 * click targets, and the help button only has a click handler. Every lookup is required, so the
 * content view must already hold each id.
 */
package cn.ixterix.main.editor.normal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class EditorNormalActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EditorNormalActivity target;

    private View barModalView;
    private View modifyFinishView;

    private View editHelpView;

    public EditorNormalActivity_ViewBinding(EditorNormalActivity target) {
        // The decor view is the window's root, so the whole content view is searched; this must
        // run after the activity has set its content.
        this(target, target.getWindow().getDecorView());
    }

    public EditorNormalActivity_ViewBinding(final EditorNormalActivity target, View source) {
        // BaseActivity_ViewBinding binds the inherited fields before this class binds its own.
        super(target, source);
        this.target = target;

        View view;

        // Typed lookups throw when an id is missing or its view has a different class.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.lv_main, "field 'rootView'", RelativeLayout.class);
        target.pageScrollView = Utils.findRequiredViewAsType(source, R.id.lv_page_scroll, "field 'pageScrollView'", EditorPageScrollView.class);
        target.photoScrollView = Utils.findRequiredViewAsType(source, R.id.lv_photo_scroll, "field 'photoScrollView'", EditorPhotoScrollView.class);
        target.templateScrollView = Utils.findRequiredViewAsType(source, R.id.lv_template_scroll, "field 'templateScrollView'", EditorTemplateScrollView.class);
        // llfloorBarView is the container the bar view slides. rvFloorBarView is the
        // EditorFloorBarView itself.
        target.llfloorBarView = Utils.findRequiredViewAsType(source, R.id.ll_floor_bar, "field 'llfloorBarView'", LinearLayout.class);
        target.rvFloorBarView = Utils.findRequiredViewAsType(source, R.id.lv_floor_bar, "field 'rvFloorBarView'", EditorFloorBarView.class);
        target.attributeView = Utils.findRequiredViewAsType(source, R.id.rv_title_2, "field 'attributeView'", EditorAttributeView.class);
        target.helpView = Utils.findRequiredViewAsType(source, R.id.lv_photo_hint, "field 'helpView'", EditorUserHelpView.class);
        // The overlay is stored as a plain View and also forwards taps to modalViewOnClick.
        view = Utils.findRequiredView(source, R.id.v_bar_modal, "field 'barModal' and method 'modalViewOnClick'");
        target.barModal = view;
        barModalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modalViewOnClick();
            }
        });
        // The finish button is bound as a TextView; its clicks go to onClickPreview.
        view = Utils.findRequiredView(source, R.id.edit_finish, "field 'modifyFinish' and method 'onClickPreview'");
        target.modifyFinish = Utils.castView(view, R.id.edit_finish, "field 'modifyFinish'", TextView.class);
        modifyFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPreview();
            }
        });

        // The help button gets a click handler but no field.
        view = Utils.findRequiredView(source, R.id.edit_help, "method 'onClickHelp'");
        editHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHelp();
            }
        });
    }

    @Override
    public void unbind() {
        EditorNormalActivity target = this.target;
        // A second unbind throws here because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;

        target.pageScrollView = null;
        target.photoScrollView = null;

        target.templateScrollView = null;
        target.llfloorBarView = null;

        target.rvFloorBarView = null;
        target.attributeView = null;
        target.helpView = null;
        target.barModal = null;

        target.modifyFinish = null;

        barModalView.setOnClickListener(null);
        barModalView = null;
        modifyFinishView.setOnClickListener(null);
        modifyFinishView = null;

        editHelpView.setOnClickListener(null);
        editHelpView = null;
        // The base fields are released after this class's own, the reverse of the order in which
        // they were bound.
        super.unbind();
    }
}
