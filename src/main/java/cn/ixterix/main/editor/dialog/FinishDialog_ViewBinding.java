/*
 * Looks up the dialog's two buttons and warning text by id in a source view and assigns them to
 * its fields. Unbinding clears those fields again. The one-argument constructor searches the
 * dialog window's decor view.
 */
package cn.ixterix.main.editor.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class FinishDialog_ViewBinding implements Unbinder {
  private FinishDialog target;

  public FinishDialog_ViewBinding(FinishDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public FinishDialog_ViewBinding(FinishDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or has the wrong type; the quoted text
    // names the field in that error.
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_dialog_finish, "field 'btnFinish'", Button.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_dialog_edit, "field 'btnEdit'", Button.class);
    target.mWraningText = Utils.findRequiredViewAsType(source, R.id.tv_dialog_warning, "field 'mWraningText'", TextView.class);
  }

  @Override
  public void unbind() {
    FinishDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFinish = null;
    target.btnEdit = null;
    target.mWraningText = null;
  }
}
