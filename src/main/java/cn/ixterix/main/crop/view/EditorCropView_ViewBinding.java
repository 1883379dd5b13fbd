/*
 * Assigns the overlay and image fields of an EditorCropView by looking up their ids, and fails if
 * either view is missing or has the wrong type.
 */
package cn.ixterix.main.crop.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class EditorCropView_ViewBinding implements Unbinder {
  private EditorCropView target;

  public EditorCropView_ViewBinding(EditorCropView target) {
    // With one argument, the target view itself is the root searched for its children.
    this(target, target);
  }

  public EditorCropView_ViewBinding(EditorCropView target, View source) {
    this.target = target;

    target.mViewOverlay = Utils.findRequiredViewAsType(source, R.id.view_overlay, "field 'mViewOverlay'", OverlayView.class);
    target.mCoveredImageView = Utils.findRequiredViewAsType(source, R.id.cover_image_view, "field 'mCoveredImageView'", CoveredImageView.class);
  }

  @Override
  public void unbind() {
    EditorCropView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes unbind single-use, so a second call reaches the exception
    // above.
    this.target = null;

    target.mViewOverlay = null;
    target.mCoveredImageView = null;
  }
}
