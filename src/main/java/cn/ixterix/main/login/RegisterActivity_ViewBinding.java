/*
 * Binds RegisterActivity's agreement checkbox and agreement link on top of the base user-screen
 * bindings. The checkbox is stored in regRadio and reports each toggle to onChangedregRadio, which
 * re-evaluates the register button; the link opens the agreement page. unbind detaches both
 * listeners, clears regRadio and then runs the base unbind, and calling it twice throws.
 */
package cn.ixterix.main.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class RegisterActivity_ViewBinding extends UserBaseActivity_ViewBinding {
  private RegisterActivity target;

  private View regRadioView;

  private View regAaView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.regRadio, "field 'regRadio' and method 'onChangedregRadio'");
    // The view is looked up once and cast to CheckBox, so anything else at regRadio fails here.
    target.regRadio = Utils.castView(view, R.id.regRadio, "field 'regRadio'", CheckBox.class);
    regRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChangedregRadio(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.regAa, "method 'onClickAgreement'");
    regAaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgreement();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regRadio = null;

    ((CompoundButton) regRadioView).setOnCheckedChangeListener(null);
    regRadioView = null;
    regAaView.setOnClickListener(null);
    regAaView = null;

    super.unbind();
  }
}
