/*
 * Connects a CloudDiskActivity's layout to the activity's view fields and its four click handlers,
 * and undoes both again in unbind. The two-argument constructor first lets
 * BaseActivity_ViewBinding bind its own part. It then looks up each view by id and assigns it to a
 * field on the target, failing if a required view is absent. It also keeps the four clickable
 * views in the fields of this class so that unbind can detach their listeners later. unbind nulls
 * every field, removes the listeners and finally hands over to the parent class.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class CloudDiskActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind sets it to null; a null target marks the binding as cleared, so a second
   * unbind throws.
   */
  private CloudDiskActivity target;

  /**
   * This field and the next three keep the clickable views only so that unbind can remove their
   * listeners.
   */
  private View view2131230845;

  private View view2131230833;

  private View view2131230836;

  private View view2131230838;

  public CloudDiskActivity_ViewBinding(CloudDiskActivity target) {
    // The decor view spans the whole window, so any id in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public CloudDiskActivity_ViewBinding(final CloudDiskActivity target, View source) {
    // The parent binding runs first, so its fields are set before this class touches the target.
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The plain View is kept for the listener and the cast copy goes to the field; the text names
    // the field and method in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.cloud_plus_rl, "field 'plusRL' and method 'onClickCloudPlusRL'");
    target.plusRL = Utils.castView(view, R.id.cloud_plus_rl, "field 'plusRL'", RelativeLayout.class);
    view2131230845 = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous click has
    // been handled, then forwards to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloudPlusRL();
      }
    });
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.photo_grid, "field 'photoGridView'", PullToRefreshGridView.class);
    target.cloudSizeTxt = Utils.findRequiredViewAsType(source, R.id.cloud_disk_title, "field 'cloudSizeTxt'", TextView.class);
    target.noFile = Utils.findRequiredViewAsType(source, R.id.cloud_no_file, "field 'noFile'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.cloud_content, "field 'content'", LinearLayout.class);
    target.sapcell = Utils.findRequiredViewAsType(source, R.id.cloud_disk_space_ll, "field 'sapcell'", LinearLayout.class);
    target.cloudBar = Utils.findRequiredViewAsType(source, R.id.cloud_disk_bar, "field 'cloudBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cloud_cancel, "field 'cancelTxt' and method 'onClickCancel'");
    target.cancelTxt = Utils.castView(view, R.id.cloud_cancel, "field 'cancelTxt'", TextView.class);
    view2131230833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    target.checkImg = Utils.findRequiredViewAsType(source, R.id.cloud_disk_bar_radio, "field 'checkImg'", ImageView.class);
    target.checkTxt = Utils.findRequiredViewAsType(source, R.id.cloud_disk_bar_txt, "field 'checkTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cloud_disk_bar_delete, "field 'checkDelete' and method 'onClickDelete'");
    target.checkDelete = Utils.castView(view, R.id.cloud_disk_bar_delete, "field 'checkDelete'", Button.class);
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cloud_disk_progress, "field 'progressBar'", ProgressBar.class);
    // This view has a click handler but no field on the activity, so view2131230838 is the only
    // reference that unbind has to it.
    view = Utils.findRequiredView(source, R.id.cloud_disk_bar_radioRL, "method 'onClickCheckAll'");
    view2131230838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckAll();
      }
    });
  }

  @Override
  public void unbind() {
    CloudDiskActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to views of a layout that is no
    // longer in use.
    target.tvTitle = null;
    target.plusRL = null;
    target.photoGridView = null;
    target.cloudSizeTxt = null;
    target.noFile = null;
    target.content = null;
    target.sapcell = null;
    target.cloudBar = null;
    target.cancelTxt = null;
    target.checkImg = null;
    target.checkTxt = null;
    target.checkDelete = null;
    target.progressBar = null;

    // Each listener captures the target, so removing it stops the views from keeping the activity
    // reachable.
    view2131230845.setOnClickListener(null);
    view2131230845 = null;
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230838.setOnClickListener(null);
    view2131230838 = null;

    // The parent's bindings are cleared only after this class's own bindings.
    super.unbind();
  }
}
