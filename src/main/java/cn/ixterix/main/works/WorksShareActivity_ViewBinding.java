/*
 * Binds WorksShareActivity's grid and empty-state image by id, failing with an error naming the
 * field if either is missing or of another type. unbind nulls both fields, calls the base unbind,
 * and throws if called a second time.
 */
package cn.ixterix.main.works;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class WorksShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WorksShareActivity target;

  public WorksShareActivity_ViewBinding(WorksShareActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WorksShareActivity_ViewBinding(WorksShareActivity target, View source) {
    super(target, source);

    this.target = target;

    target.worksView = Utils.findRequiredViewAsType(source, R.id.share_my_work, "field 'worksView'", PullToRefreshGridView.class);
    target.noWork = Utils.findRequiredViewAsType(source, R.id.iv_without, "field 'noWork'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorksShareActivity target = this.target;
    // target is nulled on the first unbind, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.worksView = null;
    target.noWork = null;

    super.unbind();
  }
}
