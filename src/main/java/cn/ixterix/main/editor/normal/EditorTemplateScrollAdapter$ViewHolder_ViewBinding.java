/*
 * Binds the template-pool row's views to an EditorTemplateScrollAdapter.ViewHolder. The
 * constructor looks up four views by resource ID into the holder's fields, and unbind clears them
 * again. Each lookup fails with an exception naming the field if the ID is missing or has another
 * type, and a second unbind throws because the target is already cleared.
 */
package cn.ixterix.main.editor.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class EditorTemplateScrollAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EditorTemplateScrollAdapter.ViewHolder target;

  @UiThread
  public EditorTemplateScrollAdapter$ViewHolder_ViewBinding(EditorTemplateScrollAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.edit_item_photo, "field 'mImageView'", ImageView.class);
    target.itemImg = Utils.findRequiredViewAsType(source, R.id.edit_item_img, "field 'itemImg'", RelativeLayout.class);
    target.templateHot = Utils.findRequiredViewAsType(source, R.id.iv_template_hot, "field 'templateHot'", ImageView.class);
    target.ivTemplateCorner = Utils.findRequiredViewAsType(source, R.id.iv_template_corner, "field 'ivTemplateCorner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorTemplateScrollAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.itemImg = null;
    target.templateHot = null;
    target.ivTemplateCorner = null;
  }
}
