/*
 * Connects UpdatePassActivity's fields to layout views by id and forwards view events to its
 * handlers, using ButterKnife's Utils lookups. The constructor assigns each target field, then
 * attaches a focus listener, a text watcher or a click listener. It keeps each view it listened
 * to, so that unbind can later detach the same listener. unbind may run once after construction:
 * it clears the target's fields, removes every listener it added, then lets the base binding
 * release its own views.
 */
package cn.ixterix.main.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class UpdatePassActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; null afterwards marks the binding as already released.
   */
  private UpdatePassActivity target;

  /**
   * Views kept only so unbind can remove the listeners attached to them.
   */
  private View oldPassViewField;
  private View newPassViewField;
  private View confirmPassViewField;
  /**
   * Held so the same watcher instance can be removed from the confirm field in unbind.
   */
  private TextWatcher confirmPassTextWatcher;
  private View btnLoginViewField;
  private View oldPassTypeViewField;
  private View newPassTypeViewField;
  private View confirmPassTypeViewField;

  /**
   * Binds against the activity's window decor view, so ids are looked up anywhere in its content.
   */
  public UpdatePassActivity_ViewBinding(UpdatePassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePassActivity_ViewBinding(final UpdatePassActivity target, View source) {
    // The base binding runs first and binds the views declared by BaseActivity.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the field and handler in that error.
    view = Utils.findRequiredView(source, R.id.old_pass, "field 'oldPass' and method 'oldPassFoucusChange'");
    target.oldPass = Utils.castView(view, R.id.old_pass, "field 'oldPass'", EditText.class);
    oldPassViewField = view;
    // Focus gained and lost both reach the activity; the handler itself ignores the gained case.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.oldPassFoucusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_pass, "field 'newPass' and method 'newPassFoucusChange'");
    target.newPass = Utils.castView(view, R.id.new_pass, "field 'newPass'", EditText.class);
    newPassViewField = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.newPassFoucusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_pass, "field 'confirmPass', method 'oldPassTextChanged', method 'newPassTextChanged', and method 'confirmPassTextChanged'");
    target.confirmPass = Utils.castView(view, R.id.confirm_pass, "field 'confirmPass'", EditText.class);
    confirmPassViewField = view;
    // The only text watcher sits on the confirm field and calls all three text handlers in
    // beforeTextChanged, so typing in the old or new field alone does not re-run the button check;
    // onTextChanged and afterTextChanged do nothing.
    confirmPassTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        target.oldPassTextChanged(charSequence, i, i1, i2);
        target.newPassTextChanged(charSequence, i, i1, i2);
        target.confirmPassTextChanged(charSequence, i, i1, i2);
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(confirmPassTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClickButton'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginViewField = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that repeat in quick succession
    // before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton();
      }
    });
    // The three toggle containers take the click, not the icons inside them; the icons are bound
    // further down with no listener.
    view = Utils.findRequiredView(source, R.id.old_pass_type, "field 'oldPassType' and method 'oldPassType'");
    target.oldPassType = Utils.castView(view, R.id.old_pass_type, "field 'oldPassType'", LinearLayout.class);
    oldPassTypeViewField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oldPassType();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_pass_type, "field 'newPassType' and method 'newPassType'");
    target.newPassType = Utils.castView(view, R.id.new_pass_type, "field 'newPassType'", LinearLayout.class);
    newPassTypeViewField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newPassType();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_pass_type, "field 'confirmPassType' and method 'confirmPassType'");
    target.confirmPassType = Utils.castView(view, R.id.confirm_pass_type, "field 'confirmPassType'", LinearLayout.class);
    confirmPassTypeViewField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPassType();
      }
    });
    // Icons are fields only, read by the activity's toggle methods to tell the current masking
    // state.
    target.oldPassImg = Utils.findRequiredViewAsType(source, R.id.old_pass_img, "field 'oldPassImg'", ImageView.class);
    target.newPassImg = Utils.findRequiredViewAsType(source, R.id.new_pass_img, "field 'newPassImg'", ImageView.class);
    target.confirmPassImg = Utils.findRequiredViewAsType(source, R.id.confirm_pass_img, "field 'confirmPassImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpdatePassActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the views be released even if the activity object lives on.
    target.oldPass = null;
    target.newPass = null;
    target.confirmPass = null;
    target.btnLogin = null;
    target.oldPassType = null;
    target.newPassType = null;
    target.confirmPassType = null;
    target.oldPassImg = null;
    target.newPassImg = null;
    target.confirmPassImg = null;

    // Listeners come off the retained views because the target's own fields were already nulled
    // above.
    oldPassViewField.setOnFocusChangeListener(null);
    oldPassViewField = null;
    newPassViewField.setOnFocusChangeListener(null);
    newPassViewField = null;
    ((TextView) confirmPassViewField).removeTextChangedListener(confirmPassTextWatcher);
    confirmPassTextWatcher = null;
    confirmPassViewField = null;
    btnLoginViewField.setOnClickListener(null);
    btnLoginViewField = null;
    oldPassTypeViewField.setOnClickListener(null);
    oldPassTypeViewField = null;
    newPassTypeViewField.setOnClickListener(null);
    newPassTypeViewField = null;
    confirmPassTypeViewField.setOnClickListener(null);
    confirmPassTypeViewField = null;

    // The base binding is released last, after this class's views.
    super.unbind();
  }
}
