/*
 * Connects TemplatePreviewDialog's view fields to the views of its layout and clears them later.
 * The dialog binds with its inflated layout through ButterKnife.bind, which reaches the
 * two-argument constructor. The one-argument form looks views up in the window's decor view
 * instead, so it works only once the dialog's content is set. Each lookup fails on a missing id or
 * a wrong view type, and unbind may run only once.
 */
package cn.ixterix.main.editor.preview;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.widget.RoundProgressBar;

public class TemplatePreviewDialog_ViewBinding implements Unbinder {
  private TemplatePreviewDialog target;

  public TemplatePreviewDialog_ViewBinding(TemplatePreviewDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TemplatePreviewDialog_ViewBinding(TemplatePreviewDialog target, View source) {
    this.target = target;

    target.progressButton = Utils.findRequiredViewAsType(source, R.id.progressButton1, "field 'progressButton'", RoundProgressBar.class);
    target.templateName = Utils.findRequiredViewAsType(source, R.id.tv_template_name, "field 'templateName'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.editor_preview_list, "field 'mListView'", GridView.class);
    target.dialogClose = Utils.findRequiredViewAsType(source, R.id.rl_close_modal, "field 'dialogClose'", RelativeLayout.class);
    target.startIcon = Utils.findRequiredViewAsType(source, R.id.iv_template_start, "field 'startIcon'", ImageView.class);
    target.finishIcon = Utils.findRequiredViewAsType(source, R.id.iv_template_finish, "field 'finishIcon'", ImageView.class);
    target.previewContainers = Utils.findRequiredViewAsType(source, R.id.rl_preview_containers, "field 'previewContainers'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TemplatePreviewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.progressButton = null;
    target.templateName = null;
    target.mListView = null;
    target.dialogClose = null;
    target.startIcon = null;
    target.finishIcon = null;
    target.previewContainers = null;
  }
}
