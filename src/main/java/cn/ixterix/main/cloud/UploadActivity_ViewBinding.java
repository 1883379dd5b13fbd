/*
 * Binds UploadActivity's status text and upload list to the views R.id.tvText and
 * R.id.lvUploadInfoTable under a root view, which is the window's decor view when none is given.
 * unbind clears both fields, and calling it twice throws IllegalStateException.
 */
package cn.ixterix.main.cloud;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class UploadActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UploadActivity target;

  public UploadActivity_ViewBinding(UploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadActivity_ViewBinding(UploadActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvUploadInfoTable, "field 'mListView'", SingleLayoutListView.
        class);
  }

  @Override
  public void unbind() {
    UploadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.mListView = null;

    super.unbind();
  }
}
