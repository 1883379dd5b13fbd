/*
 * Binds each grid cell's views into AlbumPhotoAdapter.ViewHolder and releases them again. The
 * constructor fills the holder's nine view fields from the cell layout, failing at once if any
 * required view is missing or has the wrong type. unbind nulls the same fields and may be called
 * only once, throwing on a second call.
 */
package cn.ixterix.main.photo;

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

public class AlbumPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumPhotoAdapter.ViewHolder target;

  @UiThread
  public AlbumPhotoAdapter$ViewHolder_ViewBinding(AlbumPhotoAdapter.ViewHolder target,
      View source) {
    // The holder is kept so unbind can clear its fields later.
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
    AlbumPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail instead of repeating the work.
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
