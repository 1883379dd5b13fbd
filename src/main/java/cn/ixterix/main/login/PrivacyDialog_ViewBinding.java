/*
 * Binds PrivacyDialog's three link handlers to the privacyAa, privacyBa and privacyBb views in a
 * given root, and unbind removes them. The one-argument constructor uses the dialog window's decor
 * view as the root. Each required lookup fails if its id is missing from the layout.
 */
package cn.ixterix.main.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  /**
   * These fields keep each clickable view so unbind can remove its listener later.
   */
  private View privacyAaView;

  private View privacyBaView;

  private View privacyBbView;

  public PrivacyDialog_ViewBinding(PrivacyDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.privacyAa, "method 'onClickAgreement'");
    privacyAaView = view;
    // Debounced clicks call the dialog's handler, which opens the agreement page; rapid repeat
    // taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyBa, "method 'onClickPrivacy'");
    privacyBaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyBb, "method 'onClickPrivacy2'");
    privacyBbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy2();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the listeners are removed here; the dialog has no bound view fields to clear.
    privacyAaView.setOnClickListener(null);
    privacyAaView = null;
    privacyBaView.setOnClickListener(null);
    privacyBaView = null;
    privacyBbView.setOnClickListener(null);
    privacyBbView = null;
  }
}
