/*
 * Fills a ScoreEarnAdapter.ViewHolder's three text fields and two divider fields from one inflated
 * history row, failing at bind time if any required id is missing. unbind clears those fields once
 * and throws on a second call. Unlike the activity bindings, it sets no click listeners and has no
 * base binding.
 */
package cn.ixterix.main.score;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class ScoreEarnAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreEarnAdapter.ViewHolder target;

  public ScoreEarnAdapter$ViewHolder_ViewBinding(ScoreEarnAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txt1 = Utils.findRequiredViewAsType(source, R.id.item_history_txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.item_history_txt2, "field 'txt2'", TextView.class);
    target.txt3 = Utils.findRequiredViewAsType(source, R.id.item_history_txt3, "field 'txt3'", TextView.class);
    target.shortLine = Utils.findRequiredView(source, R.id.score_history_short, "field 'shortLine'");
    // The long divider view is stored in the field named shortLong.
    target.shortLong = Utils.findRequiredView(source, R.id.score_history_long, "field 'shortLong'");
  }

  @Override
  public void unbind() {
    ScoreEarnAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt1 = null;
    target.txt2 = null;
    target.txt3 = null;
    target.shortLine = null;
    target.shortLong = null;
  }
}
