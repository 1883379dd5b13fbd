/*
 * Binds ZoneActivity's list view field from the given root view, and clears that field again on
 * unbind.
 */
package cn.ixterix.main.login;

import android.view.View;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class ZoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ZoneActivity target;

  public ZoneActivity_ViewBinding(ZoneActivity target) {
    // With no root given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ZoneActivity_ViewBinding(ZoneActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if zone_list is missing or is not a SingleLayoutListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.zone_list, "field 'mListView'", SingleLayoutListView.class);
  }

  @Override
  public void unbind() {
    ZoneActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
