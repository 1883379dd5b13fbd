/*
 * Connects EditorUserHelpView's annotated fields to views in its layout and routes taps on the
 * overlay and on the finish text to the view's click methods. The constructor looks up each id in
 * the source view and fails if a required view is missing or has the wrong type. unbind clears the
 * fields and both listeners and may be called only once.
 */
package cn.ixterix.main.editor.normal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;

import pl.droidsonroids.gif.GifImageView;

public class EditorUserHelpView_ViewBinding implements Unbinder {
  private EditorUserHelpView target;

  private View editHelpNextView;

  private View helpFinishView;

  /**
   * The help view is the root of its own inflated layout, so it serves as both target and source.
   */
  public EditorUserHelpView_ViewBinding(EditorUserHelpView target) {
    this(target, target);
  }

  public EditorUserHelpView_ViewBinding(final EditorUserHelpView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edit_help_next, "field 'editHelpNext' and method 'onClickHelpNext'");
    target.editHelpNext = Utils.castView(view, R.id.edit_help_next, "field 'editHelpNext'", RelativeLayout.class);
    editHelpNextView = view;
    // The debounced listener drops a tap that arrives before the previous one has been handled, so
    // one quick double tap advances the walkthrough by one step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelpNext();
      }
    });
    target.animHand = Utils.findRequiredViewAsType(source, R.id.editor_anim_hand, "field 'animHand'", ImageView.class);
    target.animOne = Utils.findRequiredViewAsType(source, R.id.editor_anim_one, "field 'animOne'", GifImageView.class);
    target.animArrow = Utils.findRequiredViewAsType(source, R.id.editor_anim_arrow, "field 'animArrow'", ImageView.class);
    target.animDialog = Utils.findRequiredViewAsType(source, R.id.editor_anim_dialog, "field 'animDialog'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.help_finish, "field 'helpFinish' and method 'onClickHelpFinish'");
    target.helpFinish = Utils.castView(view, R.id.help_finish, "field 'helpFinish'", TextView.class);
    helpFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelpFinish();
      }
    });
  }

  @Override
  public void unbind() {
    EditorUserHelpView target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editHelpNext = null;
    target.animHand = null;
    target.animOne = null;
    target.animArrow = null;
    target.animDialog = null;
    target.helpFinish = null;

    // Listeners are removed through the saved view references, because the target's fields were
    // nulled just above.
    editHelpNextView.setOnClickListener(null);
    editHelpNextView = null;
    helpFinishView.setOnClickListener(null);
    helpFinishView = null;
  }
}
