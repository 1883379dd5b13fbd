/*
 * Fills a balance-row ViewHolder with the row's three text views and two divider views, found by
 * id inside the row view passed in. unbind nulls them again and may run only once.
 */
package cn.ixterix.main.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

/**
 * Implements Unbinder directly rather than extending a base binding, so unbind has no superclass
 * step.
 */
public class UserBalanceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserBalanceAdapter.ViewHolder target;

  public UserBalanceAdapter$ViewHolder_ViewBinding(UserBalanceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.comment = Utils.findRequiredViewAsType(source, R.id.item_balance_comment, "field 'comment'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.item_balance_price, "field 'price'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_balance_time, "field 'time'", TextView.class);
    // The divider lines are used only for visibility, so they are taken as plain View with no type
    // check.
    target.shortLine = Utils.findRequiredView(source, R.id.item_balance_short_line, "field 'shortLine'");
    target.longLine = Utils.findRequiredView(source, R.id.item_balance_long_line, "field 'longLine'");
  }

  @Override
  public void unbind() {
    UserBalanceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comment = null;
    target.price = null;
    target.time = null;
    target.shortLine = null;
    target.longLine = null;
  }
}
