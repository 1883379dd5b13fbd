/*
 * Connects AddressActivity's list and empty-state image fields to views in its layout, and sends
 * clicks on the add button to onClickAddressAdd. unbind clears those fields and the click
 * listener, then lets the base binding clear its own.
 */
package cn.ixterix.main.address;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class AddressActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddressActivity target;

  private View btnAddNewAddr;

  public AddressActivity_ViewBinding(AddressActivity target) {
    // The window's decor view serves as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AddressActivity_ViewBinding(final AddressActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails with an exception if the id is missing or the view has the wrong
    // type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.adress_list, "field 'listView'", SingleLayoutListView.class);
    target.noAddress = Utils.findRequiredViewAsType(source, R.id.no_address, "field 'noAddress'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add_new_addr, "method 'onClickAddressAdd'");
    btnAddNewAddr = view;
    // The debouncing listener ignores taps that arrive too soon after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddressAdd();
      }
    });
  }

  @Override
  public void unbind() {
    AddressActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.noAddress = null;

    // Removing the listener stops the button from keeping the activity reachable through the click
    // callback.
    btnAddNewAddr.setOnClickListener(null);
    btnAddNewAddr = null;

    super.unbind();
  }
}
