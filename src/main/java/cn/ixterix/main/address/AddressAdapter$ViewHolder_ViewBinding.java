/*
 * Fills each AddressAdapter.ViewHolder field from an inflated row view by id, and clears them all
 * again on unbind. The holder's constructor starts this through ButterKnife.bind. Unlike the
 * activity binding it sets no click listeners and extends no base binding, so it only assigns and
 * nulls fields.
 */
package cn.ixterix.main.address;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class AddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressAdapter.ViewHolder target;

  /**
   * All eight views are required, so a row layout missing any of these ids fails at bind time.
   */
  public AddressAdapter$ViewHolder_ViewBinding(AddressAdapter.ViewHolder target, View source) {
    this.target = target;

    target.receiver = Utils.findRequiredViewAsType(source, R.id.list_receiver, "field 'receiver'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.list_phone, "field 'phone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.list_address, "field 'address'", TextView.class);
    target.ivAddrEdit = Utils.findRequiredViewAsType(source, R.id.address_edit, "field 'ivAddrEdit'", ImageView.class);
    target.btnAddrDefault = Utils.findRequiredViewAsType(source, R.id.btnAddrDefault, "field 'btnAddrDefault'", Button.class);
    // view1 and view2 are the two alternate bodies that AddressAdapter switches between for real
    // and placeholder rows.
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", LinearLayout.class);
    target.view2 = Utils.findRequiredViewAsType(source, R.id.view2, "field 'view2'", LinearLayout.class);
    target.itemAddress = Utils.findRequiredViewAsType(source, R.id.item_address_ll, "field 'itemAddress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddressAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiver = null;
    target.phone = null;
    target.address = null;
    target.ivAddrEdit = null;
    target.btnAddrDefault = null;
    target.view1 = null;
    target.view2 = null;
    target.itemAddress = null;
  }
}
