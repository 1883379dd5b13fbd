/*
 * Connects the TemplatePreviewDialogAdapter.ViewHolder fields to the views of a preview grid cell
 * and releases them again. The constructor looks up each view by id and fails if one is missing or
 * of another type; unbind clears the fields.
 */
package cn.ixterix.main.editor.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class TemplatePreviewDialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TemplatePreviewDialogAdapter.ViewHolder target;

  public TemplatePreviewDialogAdapter$ViewHolder_ViewBinding(TemplatePreviewDialogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.previewImg = Utils.findRequiredViewAsType(source, R.id.item_preview_img, "field 'previewImg'", ImageView.class);
    target.previewText = Utils.findRequiredViewAsType(source, R.id.item_preview_text, "field 'previewText'", TextView.class);
    target.previewRL = Utils.findRequiredViewAsType(source, R.id.item_preview_rl, "field 'previewRL'", RelativeLayout.class);
    target.previewDefault = Utils.findRequiredViewAsType(source, R.id.item_preview_default, "field 'previewDefault'", ImageView.class);
  }

  @Override
  public void unbind() {
    TemplatePreviewDialogAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImg = null;
    target.previewText = null;
    target.previewRL = null;
    target.previewDefault = null;
  }
}
