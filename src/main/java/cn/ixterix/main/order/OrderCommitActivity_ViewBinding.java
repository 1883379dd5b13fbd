/*
 * Binds the order-commit screen's widgets into an OrderCommitActivity and sends their clicks, and
 * the balance toggle's checked changes, to the activity's handler methods. The constructor finds
 * each view in source by resource id and stores it in the activity's fields. Views that carry a
 * listener are also kept in this object's own fields, so that unbind can detach those listeners
 * after the activity's references are cleared. The expected order is one bind followed by a single
 * unbind, because a second unbind throws.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class OrderCommitActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OrderCommitActivity target;

  /**
   * Each of these fields holds a view that has a listener attached, so unbind can remove that
   * listener without going through target.
   */
  private View view7f08011c;

  private View view7f08011d;

  private View view7f0800b4;

  private View view7f0801ab;

  private View view7f0802c2;

  private View view7f080257;

  public OrderCommitActivity_ViewBinding(OrderCommitActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public OrderCommitActivity_ViewBinding(final OrderCommitActivity target, View source) {
    // The superclass binds its own views from the same source before this class binds the
    // order-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // text only names the field in that error message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ocInfoTable, "field 'mListView'", SingleLayoutListView.class);
    target.ll_third_party_pay = Utils.findRequiredViewAsType(source, R.id.ll_third_party_pay, "field 'll_third_party_pay'", LinearLayout.class);
    target.tv_commit_total = Utils.findRequiredViewAsType(source, R.id.tv_commit_total, "field 'tv_commit_total'", TextView.class);
    // The lookup and the cast are split here because the same view both fills btnFreePay and
    // receives the click handler.
    view = Utils.findRequiredView(source, R.id.bt_next_stop, "field 'btnFreePay' and method 'onClickFreePay'");
    target.btnFreePay = Utils.castView(view, R.id.bt_next_stop, "field 'btnFreePay'", Button.class);
    view7f08011c = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled, so a quick double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFreePay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ali_pay, "field 'btnAlipay' and method 'onClickAlipay'");
    target.btnAlipay = Utils.castView(view, R.id.iv_ali_pay, "field 'btnAlipay'", ImageView.class);
    view7f08011d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_pay, "field 'btnWechat' and method 'onClickWechatPay'");
    target.btnWechat = Utils.castView(view, R.id.iv_wechat_pay, "field 'btnWechat'", ImageView.class);
    view7f0802c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWechatPay();
      }
    });
    target.tv_order_user_message = Utils.findRequiredViewAsType(source, R.id.tv_order_user_message, "field 'tv_order_user_message'", TextView.class);
    target.tv_receive_address = Utils.findRequiredViewAsType(source, R.id.tv_receive_address, "field 'tv_receive_address'", TextView.class);
    target.tv_receive_name = Utils.findRequiredViewAsType(source, R.id.tv_receive_name, "field 'tv_receive_name'", TextView.class);
    target.tv_receive_mobile = Utils.findRequiredViewAsType(source, R.id.tv_receive_mobile, "field 'tv_receive_mobile'", TextView.class);
    target.ll_specific_address = Utils.findRequiredViewAsType(source, R.id.ll_specific_address, "field 'll_specific_address'", RelativeLayout.class);
    target.balanceTips = Utils.findRequiredViewAsType(source, R.id.order_commit_balance_tips, "field 'balanceTips'", TextView.class);
    // The toggle is wired through its checked-change listener rather than a click listener, so
    // onWalletPayChecked also runs when code calls setChecked and the state actually changes.
    view = Utils.findRequiredView(source, R.id.order_commit_balance_tbtn, "field 'toggleButton' and method 'onWalletPayChecked'");
    target.toggleButton = Utils.castView(view, R.id.order_commit_balance_tbtn, "field 'toggleButton'", ToggleButton.class);
    view7f0801ab = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onWalletPayChecked(p0, p1);
      }
    });
    target.productCount = Utils.findRequiredViewAsType(source, R.id.order_commit_product_count, "field 'productCount'", TextView.class);
    target.extraName = Utils.findRequiredViewAsType(source, R.id.order_commit_extra_name, "field 'extraName'", TextView.class);
    target.extraPrice = Utils.findRequiredViewAsType(source, R.id.order_commit_extra_price, "field 'extraPrice'", TextView.class);
    // This view and order_commit_extra are bound only for their clicks; the activity has no field
    // for them.
    view = Utils.findRequiredView(source, R.id.rl_user_receive_address, "method 'onClickAddress'");
    view7f080257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_commit_extra, "method 'onClickExtra'");
    view7f0800b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExtra();
      }
    });
  }

  @Override
  public void unbind() {
    OrderCommitActivity target = this.target;
    // A second call to unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that any later call hits the guard above.
    this.target = null;

    target.mListView = null;
    target.ll_third_party_pay = null;
    target.tv_commit_total = null;
    target.btnFreePay = null;
    target.btnAlipay = null;
    target.btnWechat = null;
    target.tv_order_user_message = null;
    target.tv_receive_address = null;
    target.tv_receive_name = null;
    target.tv_receive_mobile = null;
    target.ll_specific_address = null;
    target.balanceTips = null;
    target.toggleButton = null;
    target.productCount = null;
    target.extraName = null;
    target.extraPrice = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the activity.
    view7f08011c.setOnClickListener(null);
    view7f08011c = null;
    view7f08011d.setOnClickListener(null);
    view7f08011d = null;
    view7f0802c2.setOnClickListener(null);
    view7f0802c2 = null;
    ((CompoundButton) view7f0801ab).setOnCheckedChangeListener(null);
    view7f0801ab = null;
    view7f080257.setOnClickListener(null);
    view7f080257 = null;
    view7f0800b4.setOnClickListener(null);
    view7f0800b4 = null;

    // The superclass releases its own bindings last, after this class has cleared everything it
    // set.
    super.unbind();
  }
}
