/*
 * Fills ScoreHistoryActivity's list and empty-state image fields from the decor view or a given
 * source view, throwing if either id is missing or has the wrong type. It sets no click listeners,
 * so unbind only nulls the two fields, refuses a second call and then clears the base binding.
 */
package cn.ixterix.main.score;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.SingleLayoutListView;

public class ScoreHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScoreHistoryActivity target;

  public ScoreHistoryActivity_ViewBinding(ScoreHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScoreHistoryActivity_ViewBinding(ScoreHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.exchangeList = Utils.findRequiredViewAsType(source, R.id.score_exchange_history_list, "field 'exchangeList'", SingleLayoutListView.class);
    target.noImg = Utils.findRequiredViewAsType(source, R.id.score_exchange_no_img, "field 'noImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScoreHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exchangeList = null;
    target.noImg = null;

    super.unbind();
  }
}
