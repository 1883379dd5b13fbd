/*
 * Wires WeexActivity's views with Butter Knife. It fills mViewGroup with the main_container layout
 * and loadError with the retry image, and attaches a debouncing click listener on loadError that
 * calls onClickLoad. The constructor first calls BaseActivity_ViewBinding, and
 * PageActivity_ViewBinding in turn calls this one. unbind clears these fields and the listener,
 * then defers to the parent's unbind.
 */
package cn.ixterix.main.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class WeexActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WeexActivity target;

  private View loadErrorView;

  public WeexActivity_ViewBinding(WeexActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WeexActivity_ViewBinding(final WeexActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewGroup = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mViewGroup'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.load_error, "field 'loadError' and method 'onClickLoad'");
    target.loadError = Utils.castView(view, R.id.load_error, "field 'loadError'", ImageView.class);
    loadErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoad();
      }
    });
  }

  @Override
  public void unbind() {
    WeexActivity target = this.target;
    // A second unbind throws. Clearing mViewGroup means any later onViewCreated call drops its
    // view instead of adding it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewGroup = null;
    target.loadError = null;

    loadErrorView.setOnClickListener(null);
    loadErrorView = null;

    super.unbind();
  }
}
