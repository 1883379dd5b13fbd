/*
 * Binds a WeexFragment's container and load-error views after the base fragment bindings, and
 * sends clicks on the error image to the fragment's onClickLoad. unbind clears these references
 * and the listener, then calls the base unbind, so each binding is unbound once.
 */
package cn.ixterix.main.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class WeexFragment_ViewBinding extends BaseFragment_ViewBinding {

    private WeexFragment target;
    private View loadErrorView;

    public WeexFragment_ViewBinding(final WeexFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mViewGroup = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mViewGroup'", FrameLayout.class);
        // One lookup serves as both the loadError field and the click source, and loadErrorView
        // keeps it so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.load_error, "field 'loadError' and method 'onClickLoad'");
        target.loadError = Utils.castView(view, R.id.load_error, "field 'loadError'", ImageView.class);
        loadErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLoad();
            }
        });
    }

    @Override
    public void unbind() {
        WeexFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind call fails at the check above instead of
        // clearing fields again.
        this.target = null;

        target.mViewGroup = null;
        target.loadError = null;

        loadErrorView.setOnClickListener(null);
        loadErrorView = null;

        super.unbind();
    }
}
