/*
 * Fills the thirteen view fields of an OrderCommitAdapter.ViewHolder from one inflated row and
 * nulls them again on unbind. The holder's constructor reaches this class through
 * ButterKnife.bind, so every recycled row keeps its own instance. No listeners are attached here,
 * so unbind only clears fields.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class OrderCommitAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; it marks this binding as already released.
   */
  private OrderCommitAdapter.ViewHolder target;

  public OrderCommitAdapter$ViewHolder_ViewBinding(OrderCommitAdapter.ViewHolder target,
      View source) {
    // The target is stored before the lookups so that unbind can later clear the same holder.
    this.target = target;

    // Each lookup searches only inside this row's view. A missing id or a mismatched widget type
    // throws at once, while the row is being created.
    target.orderItemThumb = Utils.findRequiredViewAsType(source, R.id.orderItemThumb, "field 'orderItemThumb'", ImageView.class);
    target.orderItemName = Utils.findRequiredViewAsType(source, R.id.orderItemName, "field 'orderItemName'", TextView.class);
    target.orderItemDesc = Utils.findRequiredViewAsType(source, R.id.orderItemDesc, "field 'orderItemDesc'", TextView.class);
    target.orderItemPrice = Utils.findRequiredViewAsType(source, R.id.orderItemPrice, "field 'orderItemPrice'", TextView.class);
    target.orderItemSubtract = Utils.findRequiredViewAsType(source, R.id.orderItemSubtract, "field 'orderItemSubtract'", ImageView.class);
    target.orderItemNumber = Utils.findRequiredViewAsType(source, R.id.orderItemNumber, "field 'orderItemNumber'", TextView.class);
    target.orderItemAdd = Utils.findRequiredViewAsType(source, R.id.orderItemAdd, "field 'orderItemAdd'", ImageView.class);
    target.orderItemSelectedCopon = Utils.findRequiredViewAsType(source, R.id.orderItemSelectedCopon, "field 'orderItemSelectedCopon'", RelativeLayout.class);
    target.orderItemCan = Utils.findRequiredViewAsType(source, R.id.orderItemCan, "field 'orderItemCan'", Button.class);
    target.orderItemNoCan = Utils.findRequiredViewAsType(source, R.id.orderItemNoCan, "field 'orderItemNoCan'", Button.class);
    target.orderItemCoponDesc = Utils.findRequiredViewAsType(source, R.id.orderItemCoponDesc, "field 'orderItemCoponDesc'", TextView.class);
    target.orderItemUnit = Utils.findRequiredViewAsType(source, R.id.orderItemUnit, "field 'orderItemUnit'", TextView.class);
    target.orderItemFreightPrice = Utils.findRequiredViewAsType(source, R.id.orderItemFreightPrice, "field 'orderItemFreightPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderCommitAdapter.ViewHolder target = this.target;
    // Unbinding the same holder twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the row's views be released even if the holder outlives them.
    target.orderItemThumb = null;
    target.orderItemName = null;
    target.orderItemDesc = null;
    target.orderItemPrice = null;
    target.orderItemSubtract = null;
    target.orderItemNumber = null;
    target.orderItemAdd = null;
    target.orderItemSelectedCopon = null;
    target.orderItemCan = null;
    target.orderItemNoCan = null;
    target.orderItemCoponDesc = null;
    target.orderItemUnit = null;
    target.orderItemFreightPrice = null;
  }
}
