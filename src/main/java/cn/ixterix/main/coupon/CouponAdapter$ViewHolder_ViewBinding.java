/*
 * Fills the seven view fields of a coupon row holder from the row's view, looking up each by id
 * and checking it against its widget type. Unlike the activity bindings it has no parent binding
 * and no click listeners, so unbind only nulls the fields.
 */
package cn.ixterix.main.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CouponAdapter$ViewHolder_ViewBinding implements Unbinder {

    private CouponAdapter.ViewHolder target;

    public CouponAdapter$ViewHolder_ViewBinding(CouponAdapter.ViewHolder target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.rv_coupn, "field 'layout'", RelativeLayout.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tvProduct, "field 'tvProduct'", TextView.class);
        target.tvProductDesc = Utils.findRequiredViewAsType(source, R.id.tvProductDesc, "field 'tvProductDesc'", TextView.class);
        // couponRadio is bound even when the adapter hides it, because getView sets its visibility
        // for each row.
        target.couponRadio = Utils.findRequiredViewAsType(source, R.id.couponRadio, "field 'couponRadio'", ImageView.class);
    }

    @Override
    public void unbind() {
        CouponAdapter.ViewHolder target = this.target;
        // target is cleared first, so any later unbind call fails here instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.tvMoney = null;
        target.tvTime = null;
        target.tvName = null;
        target.tvProduct = null;
        target.tvProductDesc = null;
        target.couponRadio = null;
    }
}
