/*
 * Finds the dialog's content and container views by id and type and assigns them to the dialog;
 * unbind clears both and may run only once.
 */
package cn.ixterix.main.address;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class AddressDialog_ViewBinding implements Unbinder {
  private AddressDialog target;

  public AddressDialog_ViewBinding(AddressDialog target) {
    // Uses the dialog window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public AddressDialog_ViewBinding(AddressDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type.
    target.dialogContent = Utils.findRequiredViewAsType(source, R.id.rl_dialog_content, "field 'dialogContent'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AddressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogContent = null;
    target.container = null;
  }
}
