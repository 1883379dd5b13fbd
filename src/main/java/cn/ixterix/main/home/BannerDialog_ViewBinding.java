/*
 * Looks up the dialog's image and close views by id in a given root view and stores them in the
 * BannerDialog fields; unbind clears them and may run only once.
 */
package cn.ixterix.main.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class BannerDialog_ViewBinding implements Unbinder {
  private BannerDialog target;

  @UiThread
  public BannerDialog_ViewBinding(BannerDialog target) {
    // Without an explicit root, it searches the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BannerDialog_ViewBinding(BannerDialog target, View source) {
    this.target = target;

    target.dialogImage = Utils.findRequiredViewAsType(source, R.id.dialog_image, "field 'dialogImage'", ImageView.class);
    target.dialogClose = Utils.findRequiredViewAsType(source, R.id.dialog_close, "field 'dialogClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    BannerDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogImage = null;
    target.dialogClose = null;
  }
}
