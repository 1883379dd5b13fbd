/*
 * Fills the two-option upgrade holder from an inflated upgrade view: two radio images, then a
 * product, price and detail text for each option, with the second option's fields suffixed "1".
 * unbind clears every field it set, and each binding can be unbound once.
 */
package cn.ixterix.main.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CartAdapter$ItemCartUpgrad2ViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.ItemCartUpgrad2ViewHolder target;

  public CartAdapter$ItemCartUpgrad2ViewHolder_ViewBinding(
      CartAdapter.ItemCartUpgrad2ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if a layout lacks one of these ids, or holds a different view type
    // there, construction fails instead of leaving a null field.
    target.cartUpgradeRadio = Utils.findRequiredViewAsType(source, R.id.cartUpgradeRadio, "field 'cartUpgradeRadio'", ImageView.class);
    target.cartUpgradeRadio1 = Utils.findRequiredViewAsType(source, R.id.cartUpgradeRadio1, "field 'cartUpgradeRadio1'", ImageView.class);
    target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvProduct'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvProduct1 = Utils.findRequiredViewAsType(source, R.id.tv_product1, "field 'tvProduct1'", TextView.class);
    target.tvPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tvPrice1'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvDetail1 = Utils.findRequiredViewAsType(source, R.id.tv_detail1, "field 'tvDetail1'", TextView.class);
  }

  @Override
  public void unbind() {
    CartAdapter.ItemCartUpgrad2ViewHolder target = this.target;
    // Throws on a second unbind, because target is cleared right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartUpgradeRadio = null;
    target.cartUpgradeRadio1 = null;
    target.tvProduct = null;
    target.tvPrice = null;
    target.tvProduct1 = null;
    target.tvPrice1 = null;
    target.tvDetail = null;
    target.tvDetail1 = null;
  }
}
