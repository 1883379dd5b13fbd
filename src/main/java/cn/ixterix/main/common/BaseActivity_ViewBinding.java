package cn.ixterix.main.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

/**
 * Binds the title views every screen may have. All of them are optional: a layout without a title
 * bar leaves titleBar and titleText null, as BaseActivity expects. Activities without a binding of
 * their own are bound by this class too.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View tvBackView;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findOptionalViewAsType(source, R.id.rv_title, "field 'titleBar'", RelativeLayout.class);
    target.titleText = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'titleText'", TextView.class);
    View view = source.findViewById(R.id.tvBack);
    if (view != null) {
      tvBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBack();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleText = null;

    if (tvBackView != null) {
      tvBackView.setOnClickListener(null);
      tvBackView = null;
    }
  }
}
