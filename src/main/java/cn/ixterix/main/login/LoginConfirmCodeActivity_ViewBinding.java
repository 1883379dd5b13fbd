/*
 * Connects LoginConfirmCodeActivity's view fields and resend click handler to the views in a given
 * root, and unbind reverses it. The one-argument constructor uses the window's decor view as the
 * root. The superclass binding runs first when binding and last when unbinding.
 */
package cn.ixterix.main.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class LoginConfirmCodeActivity_ViewBinding extends UserBaseNewActivity_ViewBinding {
  private LoginConfirmCodeActivity target;

  private View btnGetConfirmNumberView;

  public LoginConfirmCodeActivity_ViewBinding(LoginConfirmCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginConfirmCodeActivity_ViewBinding(final LoginConfirmCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so the layout must contain every id listed here, and each view must
    // have the stated type.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.edtPass = Utils.findRequiredViewAsType(source, R.id.edtPass, "field 'edtPass'", EditText.class);
    target.tvPass0 = Utils.findRequiredViewAsType(source, R.id.tvPass0, "field 'tvPass0'", TextView.class);
    target.tvPass1 = Utils.findRequiredViewAsType(source, R.id.tvPass1, "field 'tvPass1'", TextView.class);
    target.tvPass2 = Utils.findRequiredViewAsType(source, R.id.tvPass2, "field 'tvPass2'", TextView.class);
    target.tvPass3 = Utils.findRequiredViewAsType(source, R.id.tvPass3, "field 'tvPass3'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnGetConfirmNumber, "field 'btnGetConfirmNumber' and method 'onClickUserCode'");
    target.btnGetConfirmNumber = Utils.castView(view, R.id.btnGetConfirmNumber, "field 'btnGetConfirmNumber'", Button.class);
    // Keeps the view so unbind can remove its listener after the activity's field has been
    // cleared.
    btnGetConfirmNumberView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a double tap sends one code request
    // instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserCode();
      }
    });
  }

  @Override
  public void unbind() {
    LoginConfirmCodeActivity target = this.target;
    // A second unbind finds target already null and throws, so unbinding can happen only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.edtPass = null;
    target.tvPass0 = null;
    target.tvPass1 = null;
    target.tvPass2 = null;
    target.tvPass3 = null;
    target.btnGetConfirmNumber = null;

    btnGetConfirmNumberView.setOnClickListener(null);
    btnGetConfirmNumberView = null;

    // The superclass bindings are cleared only after this class's fields and listener have been
    // released.
    super.unbind();
  }
}
