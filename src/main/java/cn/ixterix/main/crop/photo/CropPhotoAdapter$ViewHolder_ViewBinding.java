/*
 * Fills the nine view fields of an adapter ViewHolder from one inflated grid cell and clears them
 * again on unbind. The constructor does all the lookups at once; unbind nulls the same fields and
 * marks itself spent, so it works once per binding.
 */
package cn.ixterix.main.crop.photo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CropPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CropPhotoAdapter.ViewHolder target;

  /**
   * The source is the cell's root view; each id is searched below it.
   */
  public CropPhotoAdapter$ViewHolder_ViewBinding(CropPhotoAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout change shows up as a failure when the cell is first inflated.
    target.mLLitem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLLitem'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.grid_item, "field 'mImageView'", ImageView.class);
    target.mSelectShadow = Utils.findRequiredViewAsType(source, R.id.item_select_shadow, "field 'mSelectShadow'", ImageView.class);
    target.mPhotoIssue = Utils.findRequiredViewAsType(source, R.id.photo_issue, "field 'mPhotoIssue'", Button.class);
    target.progressRL = Utils.findRequiredViewAsType(source, R.id.item_progressRL, "field 'progressRL'", RelativeLayout.class);
    target.mSelectedArea = Utils.findRequiredViewAsType(source, R.id.item_select_area, "field 'mSelectedArea'", RelativeLayout.class);
    target.mSelectedView = Utils.findRequiredViewAsType(source, R.id.item_select, "field 'mSelectedView'", ImageView.class);
    target.mNoSelectView = Utils.findRequiredViewAsType(source, R.id.item_no_select, "field 'mNoSelectView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CropPhotoAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a repeated call hit the check above.
    this.target = null;

    target.mLLitem = null;
    target.mImageView = null;
    target.mSelectShadow = null;
    target.mPhotoIssue = null;
    target.progressRL = null;
    target.mSelectedArea = null;
    target.mSelectedView = null;
    target.mNoSelectView = null;
    target.mTextView = null;
  }
}
