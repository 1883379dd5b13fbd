/*
 * Attaches a click listener to the progressButton view that calls onClickNext on the activity.
 * ButterKnife's debouncing listener ignores rapid repeat taps. unbind removes the listener before
 * the parent binding clears the fields.
 */
package cn.ixterix.main.template;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class TemplateDetailActivity_ViewBinding extends TemplateBaseActivity_ViewBinding {
  private TemplateDetailActivity target;

  private View progressButtonView;

  public TemplateDetailActivity_ViewBinding(TemplateDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TemplateDetailActivity_ViewBinding(final TemplateDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view = Utils.findRequiredView(source, R.id.progressButton, "method 'onClickNext'");
    progressButtonView =view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNext();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if unbind was already called; the base class keeps its own target and checks it
    // separately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    progressButtonView.setOnClickListener(null);
    progressButtonView = null;

    super.unbind();
  }
}
