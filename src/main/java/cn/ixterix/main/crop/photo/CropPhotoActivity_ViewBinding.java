/*
 * Wires CropPhotoActivity's views: it looks up the photo grid and attaches click handlers for the
 * back and add-photo buttons, then undoes all of it in unbind, which may run only once.
 */
package cn.ixterix.main.crop.photo;

import android.view.View;
import android.widget.GridView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class CropPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CropPhotoActivity target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View view2131231472;

  private View view2131230868;

  public CropPhotoActivity_ViewBinding(CropPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of later.
   */
  public CropPhotoActivity_ViewBinding(final CropPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.asset_grid, "field 'photoGridView'", GridView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClickBack'");
    view2131231472 = view;
    // Repeated rapid clicks are collapsed into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_add_photo_btn, "method 'onClickAddPhoto'");
    view2131230868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddPhoto();
      }
    });
  }

  @Override
  public void unbind() {
    CropPhotoActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.photoGridView = null;

    view2131231472.setOnClickListener(null);
    view2131231472 = null;
    view2131230868.setOnClickListener(null);
    view2131230868 = null;

    super.unbind();
  }
}
