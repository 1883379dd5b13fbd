/*
 * Connects the buy button and the share text view of a WorksActivity to its fields and click
 * handlers, and undoes all of that in unbind.
 */
package cn.ixterix.main.works;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity_ViewBinding;

public class WorksActivity_ViewBinding extends WeexActivity_ViewBinding {
  private WorksActivity target;

  private View llBuyView;

  private View shareView;

  public WorksActivity_ViewBinding(WorksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each view is looked up by id in source, and findRequiredView throws if the view is missing.
   * The listeners are DebouncingOnClickListener, which drops a click arriving while an earlier one
   * is still pending, so a double tap does not run onClickBuy twice.
   */
  public WorksActivity_ViewBinding(final WorksActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llBuy, "field 'llBuy' and method 'onClickBuy'");
    target.llBuy = Utils.castView(view, R.id.llBuy, "field 'llBuy'", Button.class);
    llBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBuy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShare, "field 'share' and method 'onClickShare'");
    target.share = Utils.castView(view, R.id.tvShare, "field 'share'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    WorksActivity target = this.target;
    // unbind may run only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBuy = null;
    target.share = null;

    // Listeners are removed so the views no longer call into the activity.
    llBuyView.setOnClickListener(null);
    llBuyView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // The parent class's bindings are cleared last.
    super.unbind();
  }
}
