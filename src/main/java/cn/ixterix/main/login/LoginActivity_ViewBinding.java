/*
 * Wires the login screen's views to LoginActivity's fields and handlers with ButterKnife's
 * helpers, on top of the bindings set up by the parent binding class. The constructor looks up
 * each required view under the given root and assigns the typed fields. It then attaches a text
 * watcher and debounced click listeners that call back into the activity. It keeps its own
 * references to those views so unbind can detach the same listeners later. unbind may run only
 * once; it clears the activity fields and calls super.unbind last.
 */
package cn.ixterix.main.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.widget.ClearEditText;

public class LoginActivity_ViewBinding extends UserBaseNewActivity_ViewBinding {
  private LoginActivity target;

  private View edtMobileView;
  private TextWatcher edtMobileTextWatcher;
  private View btnGetCodeView;
  private View loginByPwdView;
  private View loginAaView;
  private View loginBaView;

  /**
   * Uses the window's decor view as the search root, so every bound id must exist somewhere in the
   * activity's inflated layout.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout lacking edtMobile fails here at
    // bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.edtMobile, "field 'edtMobile' and method 'onFocusChangePhone'");
    target.edtMobile = Utils.castView(view, R.id.edtMobile, "field 'edtMobile'", ClearEditText.class);
    edtMobileView = view;
    edtMobileTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards to the activity, passing the current text and the changed
        // range on every edit; the other two callbacks do nothing.
        target.onFocusChangePhone(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(edtMobileTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnGetCode, "field 'btnGetCode', method 'onClickGetConfirmCode', and method 'onClickLogin'");
    target.btnGetCode = Utils.castView(view, R.id.btnGetCode, "field 'btnGetCode'", Button.class);
    btnGetCodeView = view;
    // A single click runs both handlers, onClickGetConfirmCode first and then onClickLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetConfirmCode();
        target.onClickLogin();
      }
    });
    target.loginLogo = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'loginLogo'", ImageView.class);
    target.readRadio = Utils.findRequiredViewAsType(source, R.id.readRadio, "field 'readRadio'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.loginByPwd, "field 'loginByPwd' and method 'onClickRegister'");
    target.loginByPwd = Utils.castView(view, R.id.loginByPwd, "field 'loginByPwd'", TextView.class);
    loginByPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    // loginAa and loginBa are kept only so their listeners can be cleared in unbind; no activity
    // field receives them.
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

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are cleared first; removing the watcher further down needs the saved
    // edtMobileView and watcher, which is why both were kept as fields.
    target.edtMobile = null;
    target.btnGetCode = null;
    target.loginLogo = null;
    target.readRadio = null;
    target.loginByPwd = null;

    ((TextView) edtMobileView).removeTextChangedListener(edtMobileTextWatcher);
    edtMobileTextWatcher = null;
    edtMobileView = null;
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    loginByPwdView.setOnClickListener(null);
    loginByPwdView = null;
    loginAaView.setOnClickListener(null);
    loginAaView = null;
    loginBaView.setOnClickListener(null);
    loginBaView = null;

    // The parent releases its own bindings only after this class has detached everything it added.
    super.unbind();
  }
}
