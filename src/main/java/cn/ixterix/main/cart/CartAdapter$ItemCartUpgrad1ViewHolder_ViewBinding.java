/*
 * Binds the single radio ImageView of the one-option upgrade holder from a source view and clears
 * it on unbind, nulling the stored target first so that a second unbind throws.
 */
package cn.ixterix.main.cart;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CartAdapter$ItemCartUpgrad1ViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.ItemCartUpgrad1ViewHolder target;

  public CartAdapter$ItemCartUpgrad1ViewHolder_ViewBinding(
      CartAdapter.ItemCartUpgrad1ViewHolder target, View source) {
    this.target = target;

    target.cartUpgradeRadio = Utils.findRequiredViewAsType(source, R.id.cartUpgradeRadio, "field 'cartUpgradeRadio'", ImageView.class);
  }

  @Override
  public void unbind() {
    CartAdapter.ItemCartUpgrad1ViewHolder target = this.target;
    // The target is nulled before the field is cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartUpgradeRadio = null;
  }
}
