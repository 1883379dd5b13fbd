/*
 * Fills the five view fields of a WorksAdapter.ViewHolder from an inflated item_works row and
 * clears them again in unbind.
 */
package cn.ixterix.main.works;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class WorksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorksAdapter.ViewHolder target;

  public WorksAdapter$ViewHolder_ViewBinding(WorksAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup also checks the view's class, so a layout whose id points at another view type
    // fails here instead of at first use.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.iv_works, "field 'itemImage'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.works_item_name, "field 'itemName'", TextView.class);
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.works_item_date, "field 'itemDate'", TextView.class);
    target.itemRadioRL = Utils.findRequiredViewAsType(source, R.id.works_item_radioRL, "field 'itemRadioRL'", RelativeLayout.class);
    target.itemRadio = Utils.findRequiredViewAsType(source, R.id.works_item_radio, "field 'itemRadio'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorksAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.itemImage = null;
    target.itemName = null;
    target.itemDate = null;
    target.itemRadioRL = null;
    target.itemRadio = null;
  }
}
