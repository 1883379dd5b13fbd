/*
 * Connects the cart-upgrade activity's two title-bar image views to its fields and sends their
 * clicks to onClickGoService and onClickShare, on top of the views the parent binding already
 * connects. The one-argument constructor looks the views up under the window's decor view. The
 * constructor sets everything up, and unbind undoes it exactly once, leaving the parent's
 * unbinding for last.
 */
package cn.ixterix.main.cart;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity_ViewBinding;

public class CartItemUpgradeActivity_ViewBinding extends WeexActivity_ViewBinding  {

    private CartItemUpgradeActivity target;
    private View view7f080165;
    private View view7f080166;

    /**
     * The activity must already have set its content view, or the required title views are not
     * found under the decor view.
     */
    public CartItemUpgradeActivity_ViewBinding(CartItemUpgradeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CartItemUpgradeActivity_ViewBinding(final CartItemUpgradeActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_title_service, "field 'ivTitelService' and method 'onClickGoService'");
        target.ivTitelService = Utils.castView(view, R.id.iv_title_service, "field 'ivTitelService'", ImageView.class);
        // The view is kept here so unbind can remove its listener even after the field on the
        // target has been cleared.
        view7f080165 = view;
        // A debouncing listener drops rapid repeated taps, so a double tap triggers the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGoService();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_title_share, "field 'ivTitelShare' and method 'onClickShare'");
        target.ivTitelShare = Utils.castView(view, R.id.iv_title_share, "field 'ivTitelShare'", ImageView.class);
        view7f080166 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShare();
            }
        });
    }

    @Override
    public void unbind() {
        CartItemUpgradeActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivTitelService = null;
            target.ivTitelShare = null;
            view7f080165.setOnClickListener(null);
            this.view7f080165 = null;
            view7f080166.setOnClickListener(null);
            this.view7f080166 = null;
            // The parent's views are released only after this class has dropped its own references
            // and listeners.
            super.unbind();
        }
    }
}
