/*
 * Binds the photo-pool row's views to an EditorPhotoScrollAdapter.ViewHolder. The constructor
 * looks up six views in the inflated row by resource ID and stores them in the holder's fields,
 * and unbind later clears those fields again. The binder keeps the holder as its target, and
 * unbind may run only once for each binding.
 */
package cn.ixterix.main.editor.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class EditorPhotoScrollAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EditorPhotoScrollAdapter.ViewHolder target;

  @UiThread
  public EditorPhotoScrollAdapter$ViewHolder_ViewBinding(EditorPhotoScrollAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the ID is absent from the row or the
    // view has another type, so the row layout must contain all six IDs.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.edit_item_photo, "field 'mImageView'", ImageView.class);
    target.mAdd = Utils.findRequiredViewAsType(source, R.id.edit_item_add, "field 'mAdd'", ImageView.class);
    target.mNumBtn = Utils.findRequiredViewAsType(source, R.id.edit_item_num, "field 'mNumBtn'", Button.class);
    target.itemImg = Utils.findRequiredViewAsType(source, R.id.edit_item_img, "field 'itemImg'", RelativeLayout.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.edit_item_rl, "field 'mRl'", RelativeLayout.class);
    target.line = Utils.findRequiredView(source, R.id.edit_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorPhotoScrollAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mAdd = null;
    target.mNumBtn = null;
    target.itemImg = null;
    target.mRl = null;
    target.line = null;
  }
}
