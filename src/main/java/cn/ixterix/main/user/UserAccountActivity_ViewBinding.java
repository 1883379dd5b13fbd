/*
 * Connects the account screen's views to UserAccountActivity. The constructor looks up each view
 * by id in the source view and stores the text views and rows in the activity's fields. It also
 * attaches click and checked-change listeners that forward to the activity's handler methods. Each
 * view that gets a listener is kept in a bound field so unbind can detach it later. The
 * one-argument constructor uses the activity's window decor view as the source. unbind undoes all
 * of this once, and a second call throws.
 */
package cn.ixterix.main.user;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class UserAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared first in unbind; null here marks the bindings as already
   * released.
   */
  private UserAccountActivity target;

  /**
   * These fields keep each view that got a listener so unbind can detach it, including the rows
   * the activity has no field for: agreement, privacy, address, nickname row and password.
   */
  private View boundLoginOut;
  private View boundTogBtn;
  private View boundCleanCache;
  private View boundCancleAccount;
  private View boundAgreement;
  private View boundPrivacy;
  private View boundAddress;
  private View boundNickName;
  private View boundUpdatePass;

  public UserAccountActivity_ViewBinding(UserAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserAccountActivity_ViewBinding(final UserAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so a layout mismatch surfaces at bind time instead of as a later null.
    target.username = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'username'", TextView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.account_nickname, "field 'nickname'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.appversion, "field 'appVersion'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast separately for the
    // field, then given the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.login_out, "field 'loginOut' and method 'onClickLoginOut'");
    target.loginOut = Utils.castView(view, R.id.login_out, "field 'loginOut'", RelativeLayout.class);
    boundLoginOut = view;
    // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so one tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_tog_message, "field 'togBtn' and method 'onCheckChangeMessages'");
    target.togBtn = Utils.castView(view, R.id.account_tog_message, "field 'togBtn'", ToggleButton.class);
    boundTogBtn = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChangeMessages(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean_cache, "field 'cleanCache' and method 'onClickClean'");
    target.cleanCache = Utils.castView(view, R.id.rl_clean_cache, "field 'cleanCache'", RelativeLayout.class);
    boundCleanCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClean();
      }
    });
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_accout_cancel, "field 'cancleAccount' and method 'onClickCancleAccount'");
    target.cancleAccount = Utils.castView(view, R.id.rl_accout_cancel, "field 'cancleAccount'", RelativeLayout.class);
    boundCancleAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancleAccount();
      }
    });
    // From here on the rows are click targets only: no activity field is set, and only the bound
    // view is kept.
    view = Utils.findRequiredView(source, R.id.rl_user_agreement, "method 'onClickAgreement'");
    boundAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_Privacy, "method 'onClickPrivacy'");
    boundPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_address, "method 'onClickAddressMessage'");
    boundAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddressMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_nicknameRL, "method 'onClickNikeNameRL'");
    boundNickName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNikeNameRL();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_pass, "method 'onClickUpdatePass'");
    boundUpdatePass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdatePass();
      }
    });
  }

  @Override
  public void unbind() {
    UserAccountActivity target = this.target;
    // Clearing target before anything else makes a second unbind fail on this check instead of
    // touching listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.nickname = null;
    target.appVersion = null;
    target.loginOut = null;
    target.togBtn = null;
    target.cleanCache = null;
    target.tvFileSize = null;
    target.cancleAccount = null;

    boundLoginOut.setOnClickListener(null);
    boundLoginOut = null;
    ((CompoundButton) boundTogBtn).setOnCheckedChangeListener(null);
    boundTogBtn = null;
    boundCleanCache.setOnClickListener(null);
    boundCleanCache = null;
    boundCancleAccount.setOnClickListener(null);
    boundCancleAccount = null;
    boundAgreement.setOnClickListener(null);
    boundAgreement = null;
    boundPrivacy.setOnClickListener(null);
    boundPrivacy = null;
    boundAddress.setOnClickListener(null);
    boundAddress = null;
    boundNickName.setOnClickListener(null);
    boundNickName = null;
    boundUpdatePass.setOnClickListener(null);
    boundUpdatePass = null;

    // Called after this class's own cleanup, so the base binding's unbind runs last.
    super.unbind();
  }
}
