/*
 * Wires CommentPhotoActivity's views and click handlers to their layout ids and undoes it on
 * unbind. The parent binding runs first. Required views are then looked up and throw if the layout
 * lacks them, while the strip and the next button are optional. Clicks on the mask, the arrow and
 * the next button go through debouncing listeners to dismissDialog, albumNameClick and
 * onClickNext, which filters rapid repeat taps.
 */
package cn.ixterix.main.comments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CommentPhotoActivity_ViewBinding extends CommentBaseActivity_ViewBinding {
  private CommentPhotoActivity target;

  /**
   * Views that received listeners are kept so unbind can detach them.
   */
  private View modelViewClickView;
  private View tvArrowClickView;
  private View btnNextClickView;

  @UiThread
  public CommentPhotoActivity_ViewBinding(CommentPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentPhotoActivity_ViewBinding(final CommentPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.asset_grid, "field 'photoGridView'", GridView.class);
    // The mask is both a field and a click target, so it is found once, then cast for the field.
    View view = Utils.findRequiredView(source, R.id.model_view, "field 'modelView' and method 'dismissDialog'");
    target.modelView = Utils.castView(view, R.id.model_view, "field 'modelView'", LinearLayout.class);
    modelViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    target.albumArrow = Utils.findRequiredViewAsType(source, R.id.tv_album_arrow, "field 'albumArrow'", ImageView.class);
    target.albumListView = Utils.findRequiredViewAsType(source, R.id.album_gridview, "field 'albumListView'", ListView.class);
    // Sets this class's own photoScrollView, separate from the base field set by the parent
    // binding.
    target.photoScrollView = Utils.findOptionalViewAsType(source, R.id.id_scroll_view, "field 'photoScrollView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_arrow, "method 'albumNameClick'");
    tvArrowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.albumNameClick();
      }
    });
    // The next button may be absent. Only when it is found does it get a click handler, which is
    // why unbind checks for it.
    view = source.findViewById(R.id.btnNext);
    if (view != null) {
      btnNextClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNext();
        }
      });
    }
  }

  @Override
  public void unbind() {
    CommentPhotoActivity target = this.target;
    // Unbinding is allowed once; calling again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_album_name = null;
    target.photoGridView = null;
    target.modelView = null;
    target.albumArrow = null;
    target.albumListView = null;
    target.photoScrollView = null;

    // Detaching the listeners drops their references to the activity.
    modelViewClickView.setOnClickListener(null);
    modelViewClickView = null;
    tvArrowClickView.setOnClickListener(null);
    tvArrowClickView = null;
    if (btnNextClickView != null) {
      btnNextClickView.setOnClickListener(null);
      btnNextClickView = null;
    }

    // The parent's fields are cleared last.
    super.unbind();
  }
}
