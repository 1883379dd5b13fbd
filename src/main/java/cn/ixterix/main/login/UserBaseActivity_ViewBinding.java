/*
 * Binds UserBaseActivity's fields to views under a root view and forwards view events to its
 * annotated methods. The three edit texts get text watchers that forward only onTextChanged, and
 * the buttons and layouts get debounced click listeners. The password field also gets a focus
 * listener. unbind reverses this in a fixed order: it nulls the target's fields, detaches every
 * listener it attached, clears its own view references and finally calls the base unbind.
 */
package cn.ixterix.main.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class UserBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared.
   */
  private UserBaseActivity target;

  /**
   * Each view and watcher is kept so unbind can detach exactly the listener instance it attached.
   */
  private View phoneNumberView;
  private TextWatcher phoneNumberWatcher;
  private View btnUserCodeView;
  private View securityCodeView;
  private TextWatcher securityCodeWatcher;
  private View btnLoginView;
  private View passView;
  private TextWatcher passWatcher;
  private View passTypeLayoutView;
  private View loginZoneLayoutView;

  public UserBaseActivity_ViewBinding(UserBaseActivity target) {
    // With no root given, the activity's decor view is searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public UserBaseActivity_ViewBinding(final UserBaseActivity target, View source) {
    // The base class binds its own views first, before this class binds its fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.edtPhoneNumber, "field 'phoneNumber' and method 'onFocusChangePhone'");
    target.phoneNumber = Utils.castView(view, R.id.edtPhoneNumber, "field 'phoneNumber'", EditText.class);
    phoneNumberView = view;
    // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
    phoneNumberWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFocusChangePhone(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneNumberWatcher);
    view = Utils.findRequiredView(source, R.id.getConfirmNumber, "field 'btnUserCode' and method 'onClickUserCode'");
    target.btnUserCode = Utils.castView(view, R.id.getConfirmNumber, "field 'btnUserCode'", Button.class);
    btnUserCodeView = view;
    // The debouncing listener coalesces rapid repeated clicks so one tap triggers one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.securityCode, "field 'securityCode' and method 'onFocusChangeConfirmNumber'");
    target.securityCode = Utils.castView(view, R.id.securityCode, "field 'securityCode'", EditText.class);
    securityCodeView = view;
    securityCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFocusChangeConfirmNumber(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(securityCodeWatcher);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClickLogin'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    // The password field carries both a focus listener and a text watcher, and unbind removes
    // both.
    view = Utils.findRequiredView(source, R.id.pass, "field 'pass', method 'passFoucusChange', and method 'onFocusChangePass'");
    target.pass = Utils.castView(view, R.id.pass, "field 'pass'", EditText.class);
    passView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.passFoucusChange(p0, p1);
      }
    });
    passWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFocusChangePass(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passWatcher);
    // passType and loginZone are bound as fields only, while passTypell and login_zonell below get
    // click listeners but no fields.
    target.passType = Utils.findRequiredViewAsType(source, R.id.passType, "field 'passType'", ImageView.class);
    target.loginZone = Utils.findRequiredViewAsType(source, R.id.login_zone, "field 'loginZone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.passTypell, "method 'onPassTypeClick'");
    passTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPassTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_zonell, "method 'onClickZoneLL'");
    loginZoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoneLL();
      }
    });
  }

  @Override
  public void unbind() {
    UserBaseActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.phoneNumber = null;
    target.btnUserCode = null;
    target.securityCode = null;
    target.btnLogin = null;
    target.pass = null;
    target.passType = null;
    target.loginZone = null;

    ((TextView) phoneNumberView).removeTextChangedListener(phoneNumberWatcher);
    phoneNumberWatcher = null;
    phoneNumberView = null;
    btnUserCodeView.setOnClickListener(null);
    btnUserCodeView = null;
    ((TextView) securityCodeView).removeTextChangedListener(securityCodeWatcher);
    securityCodeWatcher = null;
    securityCodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    passView.setOnFocusChangeListener(null);
    ((TextView) passView).removeTextChangedListener(passWatcher);
    passWatcher = null;
    passView = null;
    passTypeLayoutView.setOnClickListener(null);
    passTypeLayoutView = null;
    loginZoneLayoutView.setOnClickListener(null);
    loginZoneLayoutView = null;

    // The base unbind runs last, after this class has released its own bindings.
    super.unbind();
  }
}
