/*
 * Connects MallFragment's message icon and search view. It stores the icon in viewMessage,
 * attaches debounced click listeners that call onClickMessage and OnClickSearch, and keeps both
 * views so unbind can detach the listeners. The WeexFragment bindings are set up first through the
 * superclass and torn down last in unbind.
 */
package cn.ixterix.main.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexFragment_ViewBinding;

public class MallFragment_ViewBinding extends WeexFragment_ViewBinding {
  private MallFragment target;

  private View viewMainMessage;
  private View viewSearch;

  @UiThread
  public MallFragment_ViewBinding(final MallFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.viewMessage = Utils.castView(view = Utils.findRequiredView(source, R.id.main_message, "field 'viewMessage' and method 'onClickMessage'"), R.id.main_message, "field 'viewMessage'", ImageView.class);
    // Kept only so unbind can remove the listener; the fragment field is cleared separately.
    viewMainMessage = view;
    // The debounced listener ignores rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'OnClickSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    MallFragment target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMessage = null;

    viewMainMessage.setOnClickListener(null);
    viewMainMessage = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    super.unbind();
  }
}
