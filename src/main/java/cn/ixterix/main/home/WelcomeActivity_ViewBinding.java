/*
 * Connects WelcomeActivity's start button, pager and dot container by id, and gives the button a
 * debounced listener that calls onClickStart. initViewPager and initPoint read viewPager and
 * viewGroup, so these fields must be set before they run. unbind clears the fields and the
 * listener before the superclass unbinds.
 */
package cn.ixterix.main.home;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class WelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WelcomeActivity target;

  private View viewStartBtn;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The root searched defaults to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Stored both as ib_start and as viewStartBtn; the latter lets unbind detach the listener.
    target.ib_start = Utils.castView(view = Utils.findRequiredView(source, R.id.guide_ib_start, "field 'ib_start' and method 'onClickStart'"), R.id.guide_ib_start, "field 'ib_start'", ImageButton.class);
    viewStartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStart();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'viewPager'", ViewPager.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.guide_ll_point, "field 'viewGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // Unbinding twice throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_start = null;
    target.viewPager = null;
    target.viewGroup = null;

    viewStartBtn.setOnClickListener(null);
    viewStartBtn = null;

    super.unbind();
  }
}
