/*
 * Connects EditorFloorBarView to the views inside its own inflated layout. Each required id is
 * looked up, cast and stored in the target's package-private field. The photo, template and text
 * tabs and the arrow container get debouncing click listeners that call the matching target
 * handler. The views carrying listeners are kept so unbind can detach them. unbind works once; a
 * second call throws IllegalStateException.
 */
package cn.ixterix.main.editor.normal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class EditorFloorBarView_ViewBinding implements Unbinder {
    private EditorFloorBarView target;

    private View photoBarView;
    private View templateBarView;

    private View textBarView;
    private View rlArrowView;

    public EditorFloorBarView_ViewBinding(EditorFloorBarView target) {
        // The bar inflates its layout into itself, so the bar is also the root searched for ids.
        this(target, target);
    }

    public EditorFloorBarView_ViewBinding(final EditorFloorBarView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the quoted text only names the binding in
        // that error.
        view = Utils.findRequiredView(source, R.id.tv_photo_bar, "field 'photoBar' and method 'photoOnClick'");
        target.photoBar = Utils.castView(view, R.id.tv_photo_bar, "field 'photoBar'", TextView.class);
        photoBarView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been let through, so quick double taps run the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.photoOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_template_bar, "field 'templateBar' and method 'templateOnClick'");
        target.templateBar = Utils.castView(view, R.id.tv_template_bar, "field 'templateBar'", TextView.class);
        templateBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.templateOnClick();
            }
        });


        // The arrow image is bound as a field only. Its clicks are handled by the rl_arrow
        // container below, which has no field.
        target.arrowBar = Utils.findRequiredViewAsType(source, R.id.iv_arrow_bar, "field 'arrowBar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_text_bar, "field 'textBar' and method 'textOnClick'");
        target.textBar = Utils.castView(view, R.id.tv_text_bar, "field 'textBar'", TextView.class);
        textBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.textOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_arrow, "method 'rlArrowOnClick'");
        rlArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlArrowOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        EditorFloorBarView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeated unbind fails at the guard above instead of
        // touching null views.
        this.target = null;

        target.photoBar = null;
        target.templateBar = null;

        target.arrowBar = null;
        target.textBar = null;

        photoBarView.setOnClickListener(null);
        photoBarView = null;
        templateBarView.setOnClickListener(null);
        templateBarView = null;

        textBarView.setOnClickListener(null);
        textBarView = null;
        rlArrowView.setOnClickListener(null);
        rlArrowView = null;
    }
}
