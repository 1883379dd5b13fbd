/*
 * Links UserBalanceActivity to its layout. The constructor finds the balance text, the
 * pull-to-refresh list and the empty icon by id and stores them in the activity's fields, then
 * makes the rule view call onClickRule. The one-argument constructor uses the window's decor view
 * as the source. unbind clears the fields and the rule listener once, and a second call throws.
 */
package cn.ixterix.main.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class UserBalanceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserBalanceActivity target;

  /**
   * Kept only so unbind can remove the click listener from the rule view, which has no field in
   * the activity.
   */
  private View boundRule;

  public UserBalanceActivity_ViewBinding(UserBalanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserBalanceActivity_ViewBinding(final UserBalanceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.balanceText = Utils.findRequiredViewAsType(source, R.id.balance_text, "field 'balanceText'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.balance_list, "field 'mListView'", PullToRefreshListView.class);
    target.empthIcon = Utils.findRequiredViewAsType(source, R.id.balance_empty, "field 'empthIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.balance_rule, "method 'onClickRule'");
    boundRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRule();
      }
    });
  }

  @Override
  public void unbind() {
    UserBalanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceText = null;
    target.mListView = null;
    target.empthIcon = null;

    boundRule.setOnClickListener(null);
    boundRule = null;

    super.unbind();
  }
}
