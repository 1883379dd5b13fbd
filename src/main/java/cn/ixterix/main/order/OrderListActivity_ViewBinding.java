/*
 * Binds OrderListActivity's three view fields from a view hierarchy and clears them on unbind. The
 * one-argument constructor uses the window's decor view as the source. The two-argument
 * constructor lets the base binding run first, then looks up each id and casts the view, failing
 * when a view is absent.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OrderListActivity target;

  public OrderListActivity_ViewBinding(OrderListActivity target) {
    // Binding against the decor view means the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvOrderInfoTable, "field 'mListView'", PullToRefreshListView.class);
    target.noWorksBg = Utils.findRequiredViewAsType(source, R.id.noWorksBg, "field 'noWorksBg'", ImageView.class);
    target.navlistView = Utils.findRequiredViewAsType(source, R.id.lvOrderTypeTable, "field 'navlistView'", OrderHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    OrderListActivity target = this.target;
    // unbind clears target before nulling the fields, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.noWorksBg = null;
    target.navlistView = null;

    super.unbind();
  }
}
