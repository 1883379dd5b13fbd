/*
 * Fills the six view fields of a CloudPhotoAdapter.ViewHolder from one inflated grid item and
 * clears them again in unbind.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CloudPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CloudPhotoAdapter.ViewHolder target;

  /**
   * Used when the ViewHolder's constructor calls ButterKnife.bind with the item view; every lookup
   * fails if its id is missing from that view.
   */
  public CloudPhotoAdapter$ViewHolder_ViewBinding(CloudPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.grid_item, "field 'mImageView'", ImageView.class);
    target.mSelectedView = Utils.findRequiredViewAsType(source, R.id.id_item_select, "field 'mSelectedView'", ImageView.class);
    target.mselectShadow = Utils.findRequiredViewAsType(source, R.id.id_item_select_shadow, "field 'mselectShadow'", ImageView.class);
    target.itemNoSelect = Utils.findRequiredViewAsType(source, R.id.id_item_no_select, "field 'itemNoSelect'", ImageView.class);
    target.mSelectedViewRL = Utils.findRequiredViewAsType(source, R.id.id_item_selectRL, "field 'mSelectedViewRL'", RelativeLayout.class);
    target.itemNoSelectRL = Utils.findRequiredViewAsType(source, R.id.id_item_no_selectRL, "field 'itemNoSelectRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CloudPhotoAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer refers to views from the item.
    target.mImageView = null;
    target.mSelectedView = null;
    target.mselectShadow = null;
    target.itemNoSelect = null;
    target.mSelectedViewRL = null;
    target.itemNoSelectRL = null;
  }
}
