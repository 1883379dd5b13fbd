/*
 * Connects ReLoginActivity to its layout. The constructor looks up each required view, assigns the
 * mobile-number TextView into the activity, and wires eight clickable views to the activity's
 * handlers through debouncing listeners. It keeps each view so that unbind can detach the listener
 * later. unbind reverses this for the same views and then lets the base binding clear its own
 * fields.
 */
package cn.ixterix.main.login;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class ReLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReLoginActivity target;

  /**
   * Each View field below is kept only so unbind can remove the listener attached to it.
   */
  private View rvTitleView;

  private View btnLoginByLocalPhoneView;

  private View btnLoginByOtherPhoneView;

  private View ivTencentView;

  private View ivWechatView;

  private View ivSinaView;

  private View loginAaView;

  private View loginBaView;

  public ReLoginActivity_ViewBinding(ReLoginActivity target) {
    // Uses the window's decor view as the lookup root, so every id must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public ReLoginActivity_ViewBinding(final ReLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // The required lookups throw with the quoted description when an id is absent, so a layout
    // missing any of these ids fails at bind time.
    target.tvLocalMobile = Utils.findRequiredViewAsType(source, R.id.tvLocalMobile, "field 'tvLocalMobile'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rv_title, "method 'onClickBack'");
    rvTitleView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginByLocalPhone, "method 'onClickLoginByLocalPhone'");
    btnLoginByLocalPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginByLocalPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginByOtherPhone, "method 'onClickLoginByOtherPhone'");
    btnLoginByOtherPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginByOtherPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tencent, "method 'onClickQQ'");
    ivTencentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onClickWechat'");
    ivWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sina, "method 'onClickWeibo'");
    ivSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWeibo();
      }
    });
    // loginAa and loginBa open the agreement and privacy pages.
    view = Utils.findRequiredView(source, R.id.loginAa, "method 'onClickAgreement'");
    loginAaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBa, "method 'onClickPrivacy'");
    loginBaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
  }

  /**
   * Clearing target first makes a second call throw. Releasing the listeners and references stops
   * the views from holding the activity, and super.unbind runs last.
   */
  @Override
  public void unbind() {
    ReLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocalMobile = null;

    rvTitleView.setOnClickListener(null);
    rvTitleView = null;
    btnLoginByLocalPhoneView.setOnClickListener(null);
    btnLoginByLocalPhoneView = null;
    btnLoginByOtherPhoneView.setOnClickListener(null);
    btnLoginByOtherPhoneView = null;
    ivTencentView.setOnClickListener(null);
    ivTencentView = null;
    ivWechatView.setOnClickListener(null);
    ivWechatView = null;
    ivSinaView.setOnClickListener(null);
    ivSinaView = null;
    loginAaView.setOnClickListener(null);
    loginAaView = null;
    loginBaView.setOnClickListener(null);
    loginBaView = null;

    super.unbind();
  }
}
