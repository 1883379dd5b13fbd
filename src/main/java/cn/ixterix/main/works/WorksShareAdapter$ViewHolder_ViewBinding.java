/*
 * Binds the five row views of a WorksShareAdapter.ViewHolder. The constructor looks each view up
 * by id in the inflated row and assigns it to the holder's package-visible fields. unbind clears
 * those fields again so the holder no longer refers to the row's views.
 */
package cn.ixterix.main.works;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class WorksShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorksShareAdapter.ViewHolder target;

  public WorksShareAdapter$ViewHolder_ViewBinding(WorksShareAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // class, so the row layout must contain all five ids with these types.
    target.ivWorks = Utils.findRequiredViewAsType(source, R.id.ivWorks, "field 'ivWorks'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.works_item_name, "field 'itemName'", TextView.class);
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.works_item_date, "field 'itemDate'", TextView.class);
    target.itemRadioRL = Utils.findRequiredViewAsType(source, R.id.works_item_radioRL, "field 'itemRadioRL'", RelativeLayout.class);
    target.itemRadio = Utils.findRequiredViewAsType(source, R.id.works_item_radio, "field 'itemRadio'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorksShareAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, a second unbind call fails here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWorks = null;
    target.itemName = null;
    target.itemDate = null;
    target.itemRadioRL = null;
    target.itemRadio = null;
  }
}
