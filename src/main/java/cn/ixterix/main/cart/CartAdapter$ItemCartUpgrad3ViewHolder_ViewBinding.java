/*
 * Binds the three radio ImageViews of the three-option upgrade holder from a source view, and on
 * unbind nulls them so the holder no longer references those views.
 */
package cn.ixterix.main.cart;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CartAdapter$ItemCartUpgrad3ViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.ItemCartUpgrad3ViewHolder target;

  public CartAdapter$ItemCartUpgrad3ViewHolder_ViewBinding(
      CartAdapter.ItemCartUpgrad3ViewHolder target, View source) {
    this.target = target;

    target.cartUpgradeRadio = Utils.findRequiredViewAsType(source, R.id.cartUpgradeRadio, "field 'cartUpgradeRadio'", ImageView.class);
    target.cartUpgradeRadio1 = Utils.findRequiredViewAsType(source, R.id.cartUpgradeRadio1, "field 'cartUpgradeRadio1'", ImageView.class);
    target.cartUpgradeRadio2 = Utils.findRequiredViewAsType(source, R.id.cartUpgradeRadio2, "field 'cartUpgradeRadio2'", ImageView.class);
  }

  @Override
  public void unbind() {
    CartAdapter.ItemCartUpgrad3ViewHolder target = this.target;
    // A repeated unbind finds target already cleared and throws here. Nulling target before the
    // fields is what lets a first call be told from a second.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartUpgradeRadio = null;
    target.cartUpgradeRadio1 = null;
    target.cartUpgradeRadio2 = null;
  }
}
