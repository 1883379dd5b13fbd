/*
 * Binds AlbumBaseActivity's optional strip, counter and next button from a view tree by id,
 * leaving absent ones null, and gives the next button a debounced click listener that calls
 * onClickNext. unbind clears those fields and the listener before the base class unbinds; a second
 * call throws IllegalStateException.
 */
package cn.ixterix.main.photo;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class AlbumBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumBaseActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View view7f080056;

  @UiThread
  public AlbumBaseActivity_ViewBinding(AlbumBaseActivity target) {
    // Searches the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumBaseActivity_ViewBinding(final AlbumBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.photoScrollView = Utils.findOptionalViewAsType(source, R.id.id_scroll_view, "field 'photoScrollView'", RecyclerView.class);
    target.selectNumber = Utils.findOptionalViewAsType(source, R.id.tvSelectNumber, "field 'selectNumber'", TextView.class);
    View view;
    view = source.findViewById(R.id.btnNext);
    target.nextButton = Utils.castView(view, R.id.btnNext, "field 'nextButton'", Button.class);
    // The listener is attached only when the button exists, matching its optional binding.
    if (view != null) {
      view7f080056 = view;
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
    AlbumBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoScrollView = null;
    target.selectNumber = null;
    target.nextButton = null;

    if (view7f080056 != null) {
      view7f080056.setOnClickListener(null);
      view7f080056 = null;
    }

    super.unbind();
  }
}
