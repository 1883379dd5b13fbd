/*
 * Binds the album screen's views by id and wires the clicks for modelView and tv_arrow, on top of
 * the base activity's bindings. Each lookup is required and fails at bind time if the view is
 * missing or has another type. unbind clears the fields and listeners first, then the base
 * bindings, and may run only once.
 */
package cn.ixterix.main.photo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class AlbumPhotoActivity_ViewBinding extends AlbumBaseActivity_ViewBinding {
  private AlbumPhotoActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View modelView;

  private View tvArrow;

  @UiThread
  public AlbumPhotoActivity_ViewBinding(AlbumPhotoActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumPhotoActivity_ViewBinding(final AlbumPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.asset_grid, "field 'photoGridView'", AlbumPhotoGridView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.model_view, "field 'modelView' and method 'dismissDialog'");
    target.modelView = Utils.castView(view, R.id.model_view, "field 'modelView'", LinearLayout.class);
    modelView = view;
    // A tap on modelView closes the album list through dismissDialog; the listener debounces rapid
    // repeat clicks so the handler runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    target.albumArrow = Utils.findRequiredViewAsType(source, R.id.tv_album_arrow, "field 'albumArrow'", ImageView.class);
    target.albumListView = Utils.findRequiredViewAsType(source, R.id.album_gridview, "field 'albumListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_arrow, "method 'albumNameClick'");
    tvArrow = view;
    // A tap on tv_arrow opens or closes the album list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.albumNameClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumPhotoActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_album_name = null;
    target.photoGridView = null;
    target.modelView = null;
    target.albumArrow = null;
    target.albumListView = null;

    modelView.setOnClickListener(null);
    modelView = null;
    tvArrow.setOnClickListener(null);
    tvArrow = null;

    super.unbind();
  }
}
