/*
 * Binds the nine widgets of one photo grid cell onto a CommentPhotoAdapter.ViewHolder and clears
 * them again. The constructor looks up each widget by resource id inside the cell's view and
 * writes it into the holder's package-private field. unbind nulls those same fields and can run
 * only once per binding.
 */
package cn.ixterix.main.comments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.comments.CommentPhotoAdapter.ViewHolder;

public class CommentPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  /**
   * Each lookup uses ButterKnife's required variant, so a missing id or a widget of the wrong
   * class throws at bind time instead of leaving a null field for getView to hit later.
   */
  @UiThread
  public CommentPhotoAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.mLLitem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLLitem'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.grid_item, "field 'mImageView'", ImageView.class);
    target.mSelectShadow = Utils.findRequiredViewAsType(source, R.id.item_select_shadow, "field 'mSelectShadow'", ImageView.class);
    target.mPhotoIssue = Utils.findRequiredViewAsType(source, R.id.photo_issue, "field 'mPhotoIssue'", Button.class);
    target.progressRL = Utils.findRequiredViewAsType(source, R.id.item_progressRL, "field 'progressRL'", RelativeLayout.class);
    target.mSelectedArea = Utils.findRequiredViewAsType(source, R.id.item_select_area, "field 'mSelectedArea'", RelativeLayout.class);
    target.mSelectedView = Utils.findRequiredViewAsType(source, R.id.item_select, "field 'mSelectedView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mItemPreview = Utils.findRequiredViewAsType(source, R.id.item_select_prieview, "field 'mItemPreview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the holder before clearing fields, so it no longer keeps
    // the holder reachable.
    this.target = null;

    target.mLLitem = null;
    target.mImageView = null;
    target.mSelectShadow = null;
    target.mPhotoIssue = null;
    target.progressRL = null;
    target.mSelectedArea = null;
    target.mSelectedView = null;
    target.mTextView = null;
    target.mItemPreview = null;
  }
}
