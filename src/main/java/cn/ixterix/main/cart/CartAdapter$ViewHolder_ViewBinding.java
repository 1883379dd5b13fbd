/*
 * Wires the fourteen view fields of the main cart row holder from its row view. These run from the
 * selection and quantity controls to the price labels and the container that upgrade option views
 * are added into. unbind reverses this and throws if called twice.
 */
package cn.ixterix.main.cart;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CartAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.ViewHolder target;

  public CartAdapter$ViewHolder_ViewBinding(CartAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view there has another type, so a row layout
    // must contain all fourteen ids.
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvProduct'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    // edtNumber must be an EditText; CartAdapter writes the buy quantity into it.
    target.edtNumber = Utils.findRequiredViewAsType(source, R.id.edt_number, "field 'edtNumber'", EditText.class);
    // Resource id lr_cart, not one matching the field name, is what fills rlCart.
    target.rlCart = Utils.findRequiredViewAsType(source, R.id.lr_cart, "field 'rlCart'", RelativeLayout.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    // The container id is spelled lo_upgarade. CartAdapter.ViewHolder.addUpgradeView appends
    // upgrade option views into this LinearLayout.
    target.loUpgrade = Utils.findRequiredViewAsType(source, R.id.lo_upgarade, "field 'loUpgrade'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CartAdapter.ViewHolder target = this.target;
    // Clearing target first lets a second unbind be detected and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelect = null;
    target.ivThumbnail = null;
    target.tvProduct = null;
    target.tvPrice = null;
    target.tvDesc = null;
    target.ivAdd = null;
    target.ivDel = null;
    target.edtNumber = null;
    target.rlCart = null;
    target.tvCouponPrice = null;
    target.llHint = null;
    target.tvOriginal = null;
    target.tvOriginalPrice = null;
    target.loUpgrade = null;
  }
}
