/*
 * Fills an album row holder's thumbnail, name, count and marker views from the row by id; each is
 * required, so a missing id makes the lookup throw. unbind nulls the four fields and rejects a
 * second call with IllegalStateException.
 */
package cn.ixterix.main.photo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.widget.RoundAngleImageView;

public class AlbumListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumListAdapter.ViewHolder target;

  @UiThread
  public AlbumListAdapter$ViewHolder_ViewBinding(AlbumListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.photoalbum_item_image, "field 'iv'", RoundAngleImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.photoalbum_item_name, "field 'tv'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.photoalbum_number, "field 'number'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.photoalbum_img, "field 'img'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call fail the check above.
    this.target = null;

    target.iv = null;
    target.tv = null;
    target.number = null;
    target.img = null;
  }
}
