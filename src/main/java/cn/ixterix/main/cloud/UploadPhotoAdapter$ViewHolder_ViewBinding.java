/*
 * Fills the eight view fields of a photo-grid ViewHolder from a row's view tree by id and clears
 * them on unbind. The target field marks a live binding, and unbind nulls it first, so a second
 * call throws instead of clearing twice.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class UploadPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadPhotoAdapter.ViewHolder target;

  public UploadPhotoAdapter$ViewHolder_ViewBinding(UploadPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails when the id is missing or its view has another type. The row layout must
    // therefore contain every one of these ids, from the progress bar to the three RelativeLayout
    // containers.
    target.progress = Utils.findRequiredViewAsType(source, R.id.item_progress_id, "field 'progress'", ProgressBar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.grid_item, "field 'mImageView'", ImageView.class);
    target.mSelectedView = Utils.findRequiredViewAsType(source, R.id.id_item_select, "field 'mSelectedView'", ImageView.class);
    target.mselectShadow = Utils.findRequiredViewAsType(source, R.id.id_item_select_shadow, "field 'mselectShadow'", ImageView.class);
    target.itemNoSelect = Utils.findRequiredViewAsType(source, R.id.id_item_no_select, "field 'itemNoSelect'", ImageView.class);
    target.mSelectedViewRL = Utils.findRequiredViewAsType(source, R.id.id_item_selectRL, "field 'mSelectedViewRL'", RelativeLayout.class);
    target.itemNoSelectRL = Utils.findRequiredViewAsType(source, R.id.id_item_no_selectRL, "field 'itemNoSelectRL'", RelativeLayout.class);
    target.progressRL = Utils.findRequiredViewAsType(source, R.id.item_progressRL, "field 'progressRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UploadPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the view references lets the row views be collected even if the holder itself is
    // kept.
    this.target = null;

    target.progress = null;
    target.mImageView = null;
    target.mSelectedView = null;
    target.mselectShadow = null;
    target.itemNoSelect = null;
    target.mSelectedViewRL = null;
    target.itemNoSelectRL = null;
    target.progressRL = null;
  }
}
