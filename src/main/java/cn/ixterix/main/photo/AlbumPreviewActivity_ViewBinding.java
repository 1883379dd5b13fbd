/*
 * Butter Knife binding for AlbumPreviewActivity. The constructor looks up the pager and the select
 * icon in the window's decor view, or a given root, and assigns them to the activity's fields. It
 * also routes clicks on the select container to selectClick through a debouncing listener. unbind
 * clears those fields and that click listener before the base binding's unbind. A second unbind
 * throws.
 */
package cn.ixterix.main.photo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class AlbumPreviewActivity_ViewBinding extends AlbumBaseActivity_ViewBinding {
  private AlbumPreviewActivity target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View view2131230994;

  @UiThread
  public AlbumPreviewActivity_ViewBinding(AlbumPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumPreviewActivity_ViewBinding(final AlbumPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pp_image, "field 'viewPager'", ViewPager.class);
    target.selectImage = Utils.findRequiredViewAsType(source, R.id.id_item_no_select, "field 'selectImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.id_item_no_selectRL, "method 'selectClick'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumPreviewActivity target = this.target;
    // target doubles as the bound flag and is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.selectImage = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;

    super.unbind();
  }
}
