/*
 * Connects ScoreEarnActivity to its layout. The constructor looks up each required view in the
 * source view, casts it into the activity's fields, and attaches click listeners that call the
 * matching activity methods. Five clickable views are kept in view2131231345 and the other view
 * fields so that unbind can later remove their listeners. unbind also nulls the activity's view
 * fields, then lets the base binding clear its own state. It can run only once per binding.
 */
package cn.ixterix.main.score;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class ScoreEarnActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScoreEarnActivity target;

  private View view2131231345;

  private View view2131231350;

  private View view2131231361;

  private View view2131231347;

  private View view2131231360;

  public ScoreEarnActivity_ViewBinding(ScoreEarnActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from the layout or, for casts, has the wrong type. A
   * layout change that drops one of these ids therefore fails here at bind time, and the message
   * string names the field and method involved.
   */
  public ScoreEarnActivity_ViewBinding(final ScoreEarnActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.score_add_btn, "field 'completeTab' and method 'completeClick'");
    target.completeTab = Utils.castView(view, R.id.score_add_btn, "field 'completeTab'", Button.class);
    view2131231345 = view;
    // The debouncing listener ignores clicks that arrive while an earlier one is still being
    // dispatched, so a fast double tap runs completeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.score_history_btn, "field 'uncompleteTab' and method 'uncompleteClick'");
    target.uncompleteTab = Utils.castView(view, R.id.score_history_btn, "field 'uncompleteTab'", Button.class);
    view2131231350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uncompleteClick();
      }
    });
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.score_add_ll, "field 'addLayout'", LinearLayout.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.score_history_ll, "field 'historyLayout'", LinearLayout.class);
    // The sign-in button both fills signInBtn and triggers OnClickSignScore.
    view = Utils.findRequiredView(source, R.id.score_sign_in, "field 'signInBtn' and method 'OnClickSignScore'");
    target.signInBtn = Utils.castView(view, R.id.score_sign_in, "field 'signInBtn'", Button.class);
    view2131231361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSignScore();
      }
    });
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.score_history_list, "field 'historyListView'", SingleLayoutListView.class);
    target.noImg = Utils.findRequiredViewAsType(source, R.id.score_no_img, "field 'noImg'", ImageView.class);
    // score_cart and score_share bind only click methods and set no field on the activity.
    view = Utils.findRequiredView(source, R.id.score_cart, "method 'OnClickAddScore'");
    view2131231347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAddScore();
      }
    });
    view = Utils.findRequiredView(source, R.id.score_share, "method 'OnClickShareScore'");
    view2131231360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShareScore();
      }
    });
  }

  @Override
  public void unbind() {
    ScoreEarnActivity target = this.target;
    // A second unbind finds no target and fails loudly rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any activity code that runs later and
    // touches them would throw a NullPointerException.
    target.completeTab = null;
    target.uncompleteTab = null;
    target.addLayout = null;
    target.historyLayout = null;
    target.signInBtn = null;
    target.historyListView = null;
    target.noImg = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the target.
    view2131231345.setOnClickListener(null);
    view2131231345 = null;
    view2131231350.setOnClickListener(null);
    view2131231350 = null;
    view2131231361.setOnClickListener(null);
    view2131231361 = null;
    view2131231347.setOnClickListener(null);
    view2131231347 = null;
    view2131231360.setOnClickListener(null);
    view2131231360 = null;

    // The base binding is cleared last, after this class's own state.
    super.unbind();
  }
}
