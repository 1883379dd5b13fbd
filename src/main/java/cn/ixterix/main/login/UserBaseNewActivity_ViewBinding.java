/*
 * Binds UserBaseNewActivity's close image field and forwards debounced clicks on the title view to
 * onClickClose. unbind nulls the field, detaches the click listener and then calls the base
 * unbind.
 */
package cn.ixterix.main.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class UserBaseNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserBaseNewActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View rvTitleView;

  public UserBaseNewActivity_ViewBinding(UserBaseNewActivity target) {
    // With no root given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public UserBaseNewActivity_ViewBinding(final UserBaseNewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if login_close is missing or is not an ImageView.
    target.loginLogo = Utils.findRequiredViewAsType(source, R.id.login_close, "field 'loginLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_title, "method 'onClickClose'");
    rvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    UserBaseNewActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginLogo = null;

    rvTitleView.setOnClickListener(null);
    rvTitleView = null;

    super.unbind();
  }
}
