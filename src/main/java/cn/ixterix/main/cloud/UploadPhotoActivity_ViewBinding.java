/*
 * Binds the upload grid of the photo upload screen after the base screen's own bindings, and
 * clears it before them on unbind.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.GridView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class UploadPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UploadPhotoActivity target;

  public UploadPhotoActivity_ViewBinding(UploadPhotoActivity target) {
    // Uses the window's decor view as the search root, so upload_grid can only be found once the
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public UploadPhotoActivity_ViewBinding(UploadPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.upload_grid, "field 'photoGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    UploadPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoGridView = null;

    super.unbind();
  }
}
