/*
 * Binds AddressListActivity's list view into its listView field and sends debounced clicks on
 * address_manage to onClickAddressManage. unbind nulls the field, detaches the click listener and
 * throws if called twice.
 */
package cn.ixterix.main.address;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class AddressListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddressListActivity target;

  private View view2131755206;

  public AddressListActivity_ViewBinding(AddressListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The list gets no handler here; the activity sets its item click listener itself.
    target.listView = Utils.findRequiredViewAsType(source, R.id.adress_list, "field 'listView'", SingleLayoutListView.class);
    view = Utils.findRequiredView(source, R.id.address_manage, "method 'onClickAddressManage'");
    view2131755206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddressManage();
      }
    });
  }

  @Override
  public void unbind() {
    AddressListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // The click listener is detached before the view reference is dropped.
    view2131755206.setOnClickListener(null);
    view2131755206 = null;

    super.unbind();
  }
}
