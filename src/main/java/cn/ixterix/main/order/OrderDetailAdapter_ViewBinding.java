/*
 * Binds OrderDetailAdapter.mListView to the lvDetailInfoTable view under the given root and clears
 * it in unbind. A second unbind throws.
 */
package cn.ixterix.main.order;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.widget.SingleLayoutListView;

public class OrderDetailAdapter_ViewBinding implements Unbinder {
  private OrderDetailAdapter target;

  public OrderDetailAdapter_ViewBinding(OrderDetailAdapter target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvDetailInfoTable, "field 'mListView'", SingleLayoutListView.class);
  }

  @Override
  public void unbind() {
    OrderDetailAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
