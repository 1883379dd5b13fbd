/*
 * Wires PageActivity's views with Butter Knife. It fills the webView and tvShare fields and
 * attaches click listeners that call onClickShare on tvShare and onClickBack on tvBack. The
 * constructor first calls WeexActivity_ViewBinding, so the parent's fields are bound before these.
 * unbind works in reverse: it clears this class's fields and listeners, then calls the parent's
 * unbind.
 */
package cn.ixterix.main.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class PageActivity_ViewBinding extends WeexActivity_ViewBinding {
  private PageActivity target;

  private View tvShareView;

  private View tvBackView;

  public PageActivity_ViewBinding(PageActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PageActivity_ViewBinding(final PageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    View view;
    // The description string is what Butter Knife puts in its error when the required view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.tvShare, "field 'tvShare' and method 'onClickShare'");
    target.tvShare = Utils.castView(view, R.id.tvShare, "field 'tvShare'", TextView.class);
    tvShareView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so fast double taps do not open two share dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClickBack'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PageActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.tvShare = null;

    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;

    super.unbind();
  }
}
