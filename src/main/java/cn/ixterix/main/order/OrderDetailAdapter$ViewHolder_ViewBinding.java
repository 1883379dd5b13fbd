/*
 * Binds the thirteen view fields of an OrderDetailAdapter.ViewHolder to the views inside one
 * inflated item_order_detail row, and unbind sets them back to null. ButterKnife.bind in the
 * holder's constructor locates this class by name. Each lookup throws if an id is absent from the
 * row or has a different view type. Fields and ids must stay matched with the holder's
 * annotations.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class OrderDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderDetailAdapter.ViewHolder target;

  /**
   * source is the row view itself, so lookups search only that row.
   */
  public OrderDetailAdapter$ViewHolder_ViewBinding(OrderDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iodImage = Utils.findRequiredViewAsType(source, R.id.iodImage, "field 'iodImage'", ImageView.class);
    target.ordName = Utils.findRequiredViewAsType(source, R.id.ordName, "field 'ordName'", TextView.class);
    target.ordPrice = Utils.findRequiredViewAsType(source, R.id.ordPrice, "field 'ordPrice'", TextView.class);
    target.ordNum = Utils.findRequiredViewAsType(source, R.id.ordNum, "field 'ordNum'", TextView.class);
    target.ordStatus = Utils.findRequiredViewAsType(source, R.id.ordStatus, "field 'ordStatus'", TextView.class);
    target.ordOrderFollow = Utils.findRequiredViewAsType(source, R.id.ordOrderFollow, "field 'ordOrderFollow'", TextView.class);
    target.ordReedit = Utils.findRequiredViewAsType(source, R.id.ordReedit, "field 'ordReedit'", TextView.class);
    target.ordDesc = Utils.findRequiredViewAsType(source, R.id.ordDesc, "field 'ordDesc'", TextView.class);
    target.ordFreight = Utils.findRequiredViewAsType(source, R.id.ordFreight, "field 'ordFreight'", TextView.class);
    target.ordOrderComment = Utils.findRequiredViewAsType(source, R.id.ordOrderComment, "field 'ordOrderComment'", TextView.class);
    target.tvWorksCount = Utils.findRequiredViewAsType(source, R.id.tvWorksCount, "field 'tvWorksCount'", TextView.class);
    // The ids are ll_copy and iv_copy, while the fields are llCopy and ivCopy.
    target.llCopy = Utils.findRequiredViewAsType(source, R.id.ll_copy, "field 'llCopy'", LinearLayout.class);
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
  }

  @Override
  public void unbind() {
    OrderDetailAdapter.ViewHolder target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // There is no superclass binding here, so unbind ends once these fields are cleared.
    target.iodImage = null;
    target.ordName = null;
    target.ordPrice = null;
    target.ordNum = null;
    target.ordStatus = null;
    target.ordOrderFollow = null;
    target.ordReedit = null;
    target.ordDesc = null;
    target.ordFreight = null;
    target.ordOrderComment = null;
    target.tvWorksCount = null;
    target.llCopy = null;
    target.ivCopy = null;
  }
}
