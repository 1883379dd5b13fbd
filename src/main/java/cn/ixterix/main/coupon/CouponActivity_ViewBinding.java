/*
 * Binds CouponActivity's code field and convert button after the Weex activity bindings. Clicks on
 * the convert button go to onClickConvert and clicks on the rule icon go to onClickCouponRule.
 * unbind reverses this, then calls the parent unbind, and a second unbind throws.
 */
package cn.ixterix.main.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity_ViewBinding;

public class CouponActivity_ViewBinding extends WeexActivity_ViewBinding {

    private CouponActivity target;
    private View btnConvertView;
    private View couponiView;

    /**
     * Used when the activity's views are already in its window; the decor view is the root for
     * every lookup.
     */
    public CouponActivity_ViewBinding(CouponActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CouponActivity_ViewBinding(final CouponActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edtConvertCode, "field 'editCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnConvert, "field 'btnConvert' and method 'onClickConvert'");
        target.btnConvert = Utils.castView(view, R.id.btnConvert, "field 'btnConvert'", Button.class);
        btnConvertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConvert();
            }
        });
        // The rule icon is bound only for its click, so no field on the activity receives it;
        // couponiView keeps it only so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.coupon_i, "method 'onClickCouponRule'");
        couponiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCouponRule();
            }
        });
    }

    @Override
    public void unbind() {
        CouponActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editCode = null;
        target.btnConvert = null;

        btnConvertView.setOnClickListener(null);
        btnConvertView = null;
        couponiView.setOnClickListener(null);
        couponiView = null;

        super.unbind();
    }
}
