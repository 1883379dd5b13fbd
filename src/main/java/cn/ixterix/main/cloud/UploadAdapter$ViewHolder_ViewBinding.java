/*
 * Looks up each of the seven views an upload-row ViewHolder needs in the row's view tree by id and
 * stores them in its fields, and unbind nulls those fields again. Construction and unbind pair one
 * to one, because this.target is the only record that a binding is live.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class UploadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadAdapter.ViewHolder target;

  public UploadAdapter$ViewHolder_ViewBinding(UploadAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an id is absent or its view has another type,
    // so the row layout must hold all seven ids. Note that pbProgress is read from id pbState.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbState, "field 'pbProgress'", ProgressBar.class);
    target.ivPause = Utils.findRequiredViewAsType(source, R.id.ivPause, "field 'ivPause'", ImageView.class);
    target.ivPausell = Utils.findRequiredViewAsType(source, R.id.ivPausell, "field 'ivPausell'", LinearLayout.class);
    target.tvScale = Utils.findRequiredViewAsType(source, R.id.tvScale, "field 'tvScale'", TextView.class);
    target.up_product_name = Utils.findRequiredViewAsType(source, R.id.up_product_name, "field 'up_product_name'", TextView.class);
    target.up_file_num = Utils.findRequiredViewAsType(source, R.id.up_file_num, "field 'up_file_num'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadAdapter.ViewHolder target = this.target;
    // Clearing target before the fields means a second unbind throws instead of silently clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.pbProgress = null;
    target.ivPause = null;
    target.ivPausell = null;
    target.tvScale = null;
    target.up_product_name = null;
    target.up_file_num = null;
  }
}
