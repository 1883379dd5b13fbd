/*
 * Looks up tvTitle and progressButton by id in the given view, or in the window's decor view when
 * no view is given, and stores them in the activity. unbind clears them and then the parent
 * bindings.
 */
package cn.ixterix.main.template;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity_ViewBinding;
import cn.ixterix.widget.TextProgressBar;

public class TemplateBaseActivity_ViewBinding extends WeexActivity_ViewBinding {
  private TemplateBaseActivity target;

  public TemplateBaseActivity_ViewBinding(TemplateBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TemplateBaseActivity_ViewBinding(TemplateBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.progressButton = Utils.findRequiredViewAsType(source, R.id.progressButton, "field 'progressButton'", TextProgressBar.class);
  }

  @Override
  public void unbind() {
    TemplateBaseActivity target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.progressButton = null;

    super.unbind();
  }
}
