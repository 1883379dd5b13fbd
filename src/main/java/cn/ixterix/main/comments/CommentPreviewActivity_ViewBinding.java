/*
 * Extends the base activity's binding for the preview screen. After the parent binds its own
 * views, it fills viewPager and selectImage and routes clicks on the tick's container to
 * selectClick. unbind undoes this in reverse order: it nulls the fields, detaches the click
 * listener, then hands over to the parent.
 */
package cn.ixterix.main.comments;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CommentPreviewActivity_ViewBinding extends CommentBaseActivity_ViewBinding {
  private CommentPreviewActivity target;

  private View viewItemNoSelectRL;

  @UiThread
  public CommentPreviewActivity_ViewBinding(CommentPreviewActivity target) {
    // With no source given, lookups run against the window's decor view, so the activity's content
    // must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentPreviewActivity_ViewBinding(final CommentPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pp_image, "field 'viewPager'", ViewPager.class);
    target.selectImage = Utils.findRequiredViewAsType(source, R.id.id_item_no_select, "field 'selectImage'", ImageView.class);
    viewItemNoSelectRL = Utils.findRequiredView(source, R.id.id_item_no_selectRL, "method 'selectClick'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the next frame, so
    // duplicate click events from one burst reach selectClick only once.
    viewItemNoSelectRL.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommentPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.selectImage = null;

    viewItemNoSelectRL.setOnClickListener(null);
    viewItemNoSelectRL = null;

    super.unbind();
  }
}
