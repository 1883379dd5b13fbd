/*
 * Connects the three text views of the red-packet layout to RedPacketsDialog's fields, throwing
 * when any id is absent. It clears them on unbind, which throws if called twice.
 */
package cn.ixterix.main.share;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class RedPacketsDialog_ViewBinding implements Unbinder {
  private RedPacketsDialog target;

  public RedPacketsDialog_ViewBinding(RedPacketsDialog target) {
    // Searches the dialog's window decor view, so the window must already exist.
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketsDialog_ViewBinding(RedPacketsDialog target, View source) {
    this.target = target;

    // RedPacketsDialog.onCreateView reaches this constructor through ButterKnife.bind, passing its
    // inflated view as source.
    target.redRule = Utils.findRequiredViewAsType(source, R.id.red_rule, "field 'redRule'", TextView.class);
    target.redSend = Utils.findRequiredViewAsType(source, R.id.red_send, "field 'redSend'", TextView.class);
    target.redCancel = Utils.findRequiredViewAsType(source, R.id.red_cancel, "field 'redCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    RedPacketsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redRule = null;
    target.redSend = null;
    target.redCancel = null;
  }
}
