/*
 * Looks up the image, the two count buttons and the count text inside one grid cell and stores
 * them in the adapter's ViewHolder; a missing id fails at bind time. unbind nulls those four
 * fields and throws if called a second time.
 */
package cn.ixterix.main.editor.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class EditorPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EditorPhotoAdapter.ViewHolder target;

  public EditorPhotoAdapter$ViewHolder_ViewBinding(EditorPhotoAdapter.ViewHolder target, View source) {
    this.target = target;

    // source is the inflated cell root that the ViewHolder constructor binds against.
    target.image = Utils.findRequiredViewAsType(source, R.id.item_grida_image, "field 'image'", ImageView.class);
    target.iv_decrease = Utils.findRequiredViewAsType(source, R.id.iv_decrease, "field 'iv_decrease'", ImageView.class);
    target.iv_increase = Utils.findRequiredViewAsType(source, R.id.iv_increase, "field 'iv_increase'", ImageView.class);
    target.tv_print_num = Utils.findRequiredViewAsType(source, R.id.tv_print_num, "field 'tv_print_num'", TextView.class);
  }

  @Override
  public void unbind() {
    EditorPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.iv_decrease = null;
    target.iv_increase = null;
    target.tv_print_num = null;
  }
}
