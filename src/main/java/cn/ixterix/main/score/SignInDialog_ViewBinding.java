/*
 * Binds the views of a SignInDialog's layout to its fields and clears them again. The one-argument
 * constructor searches the dialog window's decor view, while the two-argument one searches
 * whatever root it is given, such as an inflated layout. Each lookup throws when the id is missing
 * or its view has another type. unbind may run only once per binding, since the target reference
 * is dropped on the first call.
 */
package cn.ixterix.main.score;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class SignInDialog_ViewBinding implements Unbinder {
  private SignInDialog target;

  /**
   * Requires the dialog's window to exist, because its decor view becomes the search root.
   */
  public SignInDialog_ViewBinding(SignInDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInDialog_ViewBinding(SignInDialog target, View source) {
    this.target = target;

    target.dialogClose = Utils.findRequiredViewAsType(source, R.id.dialog_close, "field 'dialogClose'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.dialog_sign_title1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.dialog_sign_title2, "field 'title2'", TextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.dialog_sign_title3, "field 'title3'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.dialog_img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.dialog_img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.dialog_img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.dialog_img_4, "field 'img4'", ImageView.class);
    target.img5 = Utils.findRequiredViewAsType(source, R.id.dialog_img_5, "field 'img5'", ImageView.class);
    target.img6 = Utils.findRequiredViewAsType(source, R.id.dialog_img_6, "field 'img6'", ImageView.class);
    target.img7 = Utils.findRequiredViewAsType(source, R.id.dialog_img_7, "field 'img7'", ImageView.class);
    target.imageLL = Utils.findRequiredViewAsType(source, R.id.dialog_sign_ll, "field 'imageLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SignInDialog target = this.target;
    // A second call finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the dialog object lives on, so code that
    // reads these fields after unbind sees null.
    target.dialogClose = null;
    target.title1 = null;
    target.title2 = null;
    target.title3 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.img5 = null;
    target.img6 = null;
    target.img7 = null;
    target.imageLL = null;
  }
}
