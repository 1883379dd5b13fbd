/*
 * Butter Knife binding that finds the ivPhoto image in a photo-list row and stores it in the
 * holder's mImageView. unbind clears it.
 */
package cn.ixterix.main.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class PhotoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhotoListAdapter.ViewHolder target;

  @UiThread
  public PhotoListAdapter$ViewHolder_ViewBinding(PhotoListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails at bind time if the row layout lacks this id or the view is not an ImageView.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
