/*
 * Binds LoginBindActivity's mobile field, code field, code button and bind button to their layout
 * views, on top of the parent binding's own work. Text changes in the mobile field go to
 * onFocusChangeEdt. Through debouncing listeners, a click on the code button goes to
 * onClickUserCode and a click on btnLogin goes to onClickLogin. unbind may run only once: it nulls
 * those fields and detaches the watcher and listeners it attached, then delegates to the parent.
 */
package cn.ixterix.main.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class LoginBindActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginBindActivity target;

  private View edtMobileView;
  private TextWatcher edtMobileTextWatcher;
  private View btnGetConfirmNumberView;
  private View btnLoginView;

  public LoginBindActivity_ViewBinding(LoginBindActivity target) {
    // The decor view is the lookup root, so the ids may sit anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public LoginBindActivity_ViewBinding(final LoginBindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edtMobile, "field 'edtMobile' and method 'onFocusChangeEdt'");
    target.edtMobile = Utils.castView(view, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    edtMobileView = view;
    edtMobileTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwarded on every edit, so the code button's highlight tracks the current length of the
        // mobile number.
        target.onFocusChangeEdt(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(edtMobileTextWatcher);
    // findRequiredViewAsType both looks up and casts, throwing if edtCode is missing or is not an
    // EditText.
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnGetConfirmNumber, "field 'btnGetConfirmNumber' and method 'onClickUserCode'");
    target.btnGetConfirmNumber = Utils.castView(view, R.id.btnGetConfirmNumber, "field 'btnGetConfirmNumber'", Button.class);
    btnGetConfirmNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserCode();
      }
    });
    // btnLogin is referenced only to attach and later clear its click listener; no activity field
    // holds it.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClickLogin'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginBindActivity target = this.target;
    // Guards against a second call, which would otherwise release fields and listeners that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtMobile = null;
    target.edtCode = null;
    target.btnGetConfirmNumber = null;

    ((TextView) edtMobileView).removeTextChangedListener(edtMobileTextWatcher);
    edtMobileTextWatcher = null;
    edtMobileView = null;
    btnGetConfirmNumberView.setOnClickListener(null);
    btnGetConfirmNumberView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    // Parent bindings are released last, after this class has removed its own listeners.
    super.unbind();
  }
}
