/*
 * Links UserNicknameActivity to its layout. The constructor stores the confirm button and the
 * ClearEditText in the activity's fields and makes the button call onClickConfirmBtn. It also adds
 * a TextWatcher to the edit text that forwards each of its three callbacks to the activity method
 * of the same name. unbind detaches both and clears the fields once, and a second call throws.
 */
package cn.ixterix.main.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.ClearEditText;

public class UserNicknameActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserNicknameActivity target;

  private View boundConfirm;
  private View boundNikeName;
  /**
   * The watcher instance is kept because removeTextChangedListener removes only the same object
   * that was added.
   */
  private TextWatcher boundNikeNameWatcher;

  public UserNicknameActivity_ViewBinding(UserNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserNicknameActivity_ViewBinding(final UserNicknameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nike_confirm, "field 'confirmBtn' and method 'onClickConfirmBtn'");
    target.confirmBtn = Utils.castView(view, R.id.nike_confirm, "field 'confirmBtn'", Button.class);
    boundConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirmBtn();
      }
    });
    // The edit text is found as a plain view and cast to ClearEditText for the field, while the
    // watcher is added through the TextView type.
    view = Utils.findRequiredView(source, R.id.nike_name, "field 'nikeName', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.nikeName = Utils.castView(view, R.id.nike_name, "field 'nikeName'", ClearEditText.class);
    boundNikeName = view;
    boundNikeNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(boundNikeNameWatcher);
  }

  @Override
  public void unbind() {
    UserNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmBtn = null;
    target.nikeName = null;

    boundConfirm.setOnClickListener(null);
    boundConfirm = null;
    ((TextView) boundNikeName).removeTextChangedListener(boundNikeNameWatcher);
    boundNikeNameWatcher = null;
    boundNikeName = null;

    super.unbind();
  }
}
