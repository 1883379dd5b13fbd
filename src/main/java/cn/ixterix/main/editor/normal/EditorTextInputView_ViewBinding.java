/*
 * Connects EditorTextInputView to its inflated layout. Each required view is found in the source
 * view by id, cast and stored in the target's field. Click listeners on the confirm, align, reset
 * and five colour views call the target's handler methods. Views that have listeners are also kept
 * here, so unbind can null the target's fields and detach every listener exactly once.
 */
package cn.ixterix.main.editor.normal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

/**
 * Holds the target only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class EditorTextInputView_ViewBinding implements Unbinder {
    private EditorTextInputView target;

    /**
     * These eight views are the ones given click listeners; they are kept so unbind can remove
     * them later.
     */
    private View view2131231068;
    private View view2131231444;
    private View view2131231166;
    private View view2131230848;
    private View view2131230854;
    private View view2131230856;
    private View view2131230852;
    private View view2131230850;

    /**
     * Uses the target view itself as the root for the lookups. The view must already have inflated
     * its layout, as the target's constructor does before calling ButterKnife.bind.
     */
    public EditorTextInputView_ViewBinding(EditorTextInputView target) {
        this(target, target);
    }

    public EditorTextInputView_ViewBinding(final EditorTextInputView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming the field and method in the description
        // when the id is missing from the layout. The same view then serves as the ivSure field
        // and as the click source for sureOnClick.
        view = Utils.findRequiredView(source, R.id.iv_sure, "field 'ivSure' and method 'sureOnClick'");
        target.ivSure = Utils.castView(view, R.id.iv_sure, "field 'ivSure'", ImageView.class);
        view2131231068 = view;
        // DebouncingOnClickListener ignores further clicks that arrive while a click is still
        // being handled, so a quick double tap confirms only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sureOnClick();
            }
        });
        // This is the panel the keyboard listener makes visible once it sees the keyboard.
        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_view, "field 'textInputLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.text_align_type, "field 'alignType' and method 'alignTypeClick'");
        target.alignType = Utils.castView(view, R.id.text_align_type, "field 'alignType'", ImageView.class);
        view2131231444 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alignTypeClick();
            }
        });
        target.textContainer = Utils.findRequiredViewAsType(source, R.id.ll_text_container, "field 'textContainer'", LinearLayout.class);
        target.line1 = Utils.findRequiredViewAsType(source, R.id.red_line_1, "field 'line1'", ImageView.class);
        target.line2 = Utils.findRequiredViewAsType(source, R.id.red_line_2, "field 'line2'", ImageView.class);
        target.line3 = Utils.findRequiredViewAsType(source, R.id.red_line_3, "field 'line3'", ImageView.class);
        target.line4 = Utils.findRequiredViewAsType(source, R.id.red_line_4, "field 'line4'", ImageView.class);
        target.line5 = Utils.findRequiredViewAsType(source, R.id.red_line_5, "field 'line5'", ImageView.class);
        // Bound as a plain EditText; the delete handler moves focus into it.
        target.clearEditTextRoot = Utils.findRequiredViewAsType(source, R.id.et_set_photo_char_value, "field 'clearEditTextRoot'", EditText.class);
        view = Utils.findRequiredView(source, R.id.marge_reset, "field 'mReset' and method 'resetOnClick'");
        target.mReset = Utils.castView(view, R.id.marge_reset, "field 'mReset'", LinearLayout.class);
        view2131231166 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetOnClick();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_scorll, "field 'scrollView'", ScrollView.class);
        // The five colour swatches are bound only for their click methods, with no target field,
        // so only the local reference below keeps them reachable for unbind.
        view = Utils.findRequiredView(source, R.id.color_blackRL, "method 'colorBlackClick'");
        view2131230848 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.colorBlackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_redRL, "method 'colorRedClick'");
        view2131230854 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.colorRedClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_yellowRL, "method 'colorYellowClick'");
        view2131230856 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.colorYellowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_greenRL, "method 'colorGreenClick'");
        view2131230852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.colorGreenClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_blueRL, "method 'colorBlueClick'");
        view2131230850 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.colorBlueClick();
            }
        });
    }

    /**
     * A second call throws IllegalStateException, because target was set to null on the first
     * call.
     */
    @Override
    public void unbind() {
        EditorTextInputView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the target's references to the inflated views.
        target.ivSure = null;
        target.textInputLayout = null;
        target.alignType = null;
        target.textContainer = null;
        target.line1 = null;
        target.line2 = null;
        target.line3 = null;
        target.line4 = null;
        target.line5 = null;
        target.clearEditTextRoot = null;
        target.mReset = null;
        target.scrollView = null;

        // Each listener is detached before its reference is dropped, so a later click cannot reach
        // the unbound target.
        view2131231068.setOnClickListener(null);
        view2131231068 = null;
        view2131231444.setOnClickListener(null);
        view2131231444 = null;
        view2131231166.setOnClickListener(null);
        view2131231166 = null;
        view2131230848.setOnClickListener(null);
        view2131230848 = null;
        view2131230854.setOnClickListener(null);
        view2131230854 = null;
        view2131230856.setOnClickListener(null);
        view2131230856 = null;
        view2131230852.setOnClickListener(null);
        view2131230852 = null;
        view2131230850.setOnClickListener(null);
        view2131230850 = null;
    }
}
