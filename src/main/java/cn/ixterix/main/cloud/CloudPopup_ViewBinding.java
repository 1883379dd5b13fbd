/*
 * Assigns CloudPopup's upload and delete fields from the popup layout, and nulls them in unbind.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class CloudPopup_ViewBinding implements Unbinder {
  private CloudPopup target;

  public CloudPopup_ViewBinding(CloudPopup target) {
    // Looks the views up in the popup window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails if its id is missing from the source view.
   */
  public CloudPopup_ViewBinding(CloudPopup target, View source) {
    this.target = target;

    target.upload = Utils.findRequiredViewAsType(source, R.id.popup_cloud_upload, "field 'upload'", LinearLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.popup_cloud_delete, "field 'delete'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CloudPopup target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upload = null;
    target.delete = null;
  }
}
