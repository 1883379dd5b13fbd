/*
 * Links OrderDetailActivity's @BindView fields to the views in its window. The one-argument
 * constructor searches from the window's decor view. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when a view is missing or has another type. unbind
 * clears the same fields, then lets BaseActivity_ViewBinding clear its own. The field list here
 * must match the activity's annotated fields.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class OrderDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OrderDetailActivity target;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // The decor view only holds these ids once the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // The base class binds its own fields before this class fills the activity's.
    super(target, source);

    this.target = target;

    // The quoted field name is used only in the error raised when the id cannot be found or cast.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvDetailInfoTable, "field 'mListView'", SingleLayoutListView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.orderDetailName = Utils.findRequiredViewAsType(source, R.id.orderDetailName, "field 'orderDetailName'", TextView.class);
    target.orderDetailMobile = Utils.findRequiredViewAsType(source, R.id.orderDetailMobile, "field 'orderDetailMobile'", TextView.class);
    target.orderDetailAddress = Utils.findRequiredViewAsType(source, R.id.orderDetailAddress, "field 'orderDetailAddress'", TextView.class);
    target.odFreight = Utils.findRequiredViewAsType(source, R.id.odFreight, "field 'odFreight'", TextView.class);
    target.odCoupont = Utils.findRequiredViewAsType(source, R.id.odCoupont, "field 'odCoupont'", TextView.class);
    target.odPrice = Utils.findRequiredViewAsType(source, R.id.odPrice, "field 'odPrice'", TextView.class);
    target.odOrderNo = Utils.findRequiredViewAsType(source, R.id.odOrderNo, "field 'odOrderNo'", TextView.class);
    target.odTradeNo = Utils.findRequiredViewAsType(source, R.id.odTradeNo, "field 'odTradeNo'", TextView.class);
    target.odCreateTime = Utils.findRequiredViewAsType(source, R.id.odCreateTime, "field 'odCreateTime'", TextView.class);
    target.odPayTime = Utils.findRequiredViewAsType(source, R.id.odPayTime, "field 'odPayTime'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws. target is nulled before the fields so that any later call fails the
    // same way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.ll_loading = null;
    target.orderDetailName = null;
    target.orderDetailMobile = null;
    target.orderDetailAddress = null;
    target.odFreight = null;
    target.odCoupont = null;
    target.odPrice = null;
    target.odOrderNo = null;
    target.odTradeNo = null;
    target.odCreateTime = null;
    target.odPayTime = null;

    // Subclass fields are cleared first, then the base class releases its part.
    super.unbind();
  }
}
