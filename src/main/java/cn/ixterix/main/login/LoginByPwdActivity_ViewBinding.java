/*
 * Connects the login activity's layout to its fields and handlers. The constructor looks up each
 * required view by id, stores it in the activity's field, and attaches either a debounced click
 * listener or a text watcher that calls the matching activity method. Every view given a listener
 * is also kept here, so unbind can detach exactly those listeners. unbind may run once: it nulls
 * the activity fields, removes the listeners and then unbinds the base class, and a second call
 * throws.
 */
package cn.ixterix.main.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class LoginByPwdActivity_ViewBinding extends UserBaseNewActivity_ViewBinding{
    private LoginByPwdActivity target;
    /**
     * Each field holds a view that received a listener, named after its resource id, so unbind can
     * clear that listener.
     */
    private View view7f08019d, view7f080053, view7f0800dc, view7f0800de, view7f08021e, view7f080198, view7f0800db, view7f08019a;
    /**
     * The watcher instances are kept because removeTextChangedListener needs the same objects that
     * were added.
     */
    private TextWatcher view7f0800dcTextWatcher, view7f0800deTextWatcher;

    /**
     * Uses the window's decor view as the root in which all ids are looked up.
     */
    public LoginByPwdActivity_ViewBinding(LoginByPwdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginByPwdActivity_ViewBinding(final LoginByPwdActivity target, View source) {
        // The base binding runs first, so its views are bound before this class binds its own.
        super(target, source);

        this.target = target;

        View view;
        // The description string names the field and method and is used in the failure message if
        // the view is missing from the layout.
        view = Utils.findRequiredView(source, R.id.loginByCode, "field 'loginByCode' and method 'onClickLoginByCode'");
        target.loginByCode = Utils.castView(view, R.id.loginByCode, "field 'loginByCode'", TextView.class);
        view7f08019d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLoginByCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClickLogin'");
        target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
        view7f080053 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin();
            }
        });
        // These views get no listener, so they are only assigned to fields and not kept here.
        target.loginLogo = Utils.findRequiredViewAsType(source, R.id.login_logo,
                "field 'loginLogo'", ImageView.class);
        target.readRadio = Utils.findRequiredViewAsType(source, R.id.readRadio,
                "field 'readRadio'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.edtMobile, "field 'edtMobile' and method 'onFocusChangePhone'");
        target.edtMobile = Utils.castView(view, R.id.edtMobile, "field 'edtMobile'", EditText.class);
        view7f0800dc = view;
        // Only onTextChanged forwards its arguments, so the activity re-checks the button state
        // after every edit.
        view7f0800dcTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {}

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onFocusChangePhone(p0, p1, p2, p3);
            }

            @Override
            public void afterTextChanged(Editable p0) {}
        };
        ((TextView) view).addTextChangedListener(view7f0800dcTextWatcher);
        view = Utils.findRequiredView(source, R.id.edtPass, "field 'edtPass' and method 'onFocusChangePass'");
        target.edtPass = Utils.castView(view, R.id.edtPass, "field 'edtPass'", EditText.class);
        view7f0800de = view;
        view7f0800deTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {}

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onFocusChangePass(p0, p1, p2, p3);
            }

            @Override
            public void afterTextChanged(Editable p0) {}
        };
        ((TextView) view).addTextChangedListener(view7f0800deTextWatcher);
        target.passType = Utils.findRequiredViewAsType(source,
                R.id.passType, "field 'passType'", ImageView.class);
        // This view binds only a method, so the activity has no field for it; its clicks toggle
        // the icon on passType.
        view = Utils.findRequiredView(source, R.id.passTypell, "method 'onPassTypeClick'");
        view7f08021e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPassTypeClick();
            }
        });
        view=Utils.findRequiredView(source,R.id.loginAa,"method 'onClickAgreement'");
        view7f080198 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAgreement();
            }
        });
        view=Utils.findRequiredView(source,R.id.edtForgetPass,"method 'onClickForget'");
        view7f0800db = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickForget();
            }
        });
        view=Utils.findRequiredView(source,R.id.loginBa,"method 'onClickPrivacy'");
        view7f08019a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPrivacy();
            }
        });

    }

    @Override
    public void unbind() {
        LoginByPwdActivity target = this.target;
        // Guards against a second unbind, after which target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulls the activity's view fields so they no longer point at the released views.
        target.loginByCode = null;
        target.btnLogin = null;
        target.loginLogo = null;
        target.readRadio = null;
        target.edtMobile = null;
        target.edtPass = null;
        target.passType = null;

        view7f08019d.setOnClickListener(null);
        view7f08019d = null;

        view7f080053.setOnClickListener(null);
        view7f080053 = null;

        ((TextView) view7f0800dc).removeTextChangedListener(view7f0800dcTextWatcher);
        // After the watcher is removed, both it and its view reference are dropped.
        view7f0800dcTextWatcher = null;
        view7f0800dc = null;

        ((TextView) view7f0800de).removeTextChangedListener(view7f0800deTextWatcher);
        view7f0800deTextWatcher = null;
        view7f0800de = null;
        view7f08021e.setOnClickListener(null);
        view7f08021e = null;
        view7f080198.setOnClickListener(null);
        view7f080198 = null;
        view7f0800db.setOnClickListener(null);
        view7f0800db = null;
        view7f08019a.setOnClickListener(null);
        view7f08019a = null;
        // The base class unbinds last, reversing the constructor's order.
        super.unbind();
    }
}
