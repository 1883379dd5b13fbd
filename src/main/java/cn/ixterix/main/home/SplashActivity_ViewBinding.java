/*
 * Connects SplashActivity's skip button and background container. Each is stored in its field and
 * given a debounced click listener: the button calls startOnClick and the container calls
 * containerOnClick. The views are kept so unbind can detach those listeners before the superclass
 * clears its own bindings.
 */
package cn.ixterix.main.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  private View viewStartBtn;
  private View viewContainer;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // For an activity, the root searched is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The timer's performClick on this button goes through the same listener.
    target.startBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.guide_ib_start, "field 'startBtn' and method 'startOnClick'"), R.id.guide_ib_start, "field 'startBtn'", Button.class);
    viewStartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOnClick();
      }
    });
    target.container = Utils.castView(view = Utils.findRequiredView(source, R.id.main_container, "field 'container' and method 'containerOnClick'"), R.id.main_container, "field 'container'", RelativeLayout.class);
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.containerOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startBtn = null;
    target.container = null;

    // Removing the listeners stops the views from calling into the unbound activity.
    viewStartBtn.setOnClickListener(null);
    viewStartBtn = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;

    super.unbind();
  }
}
