/*
 * Connects CommentBaseActivity's three optional views to their layout ids and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. The parent binding runs
 * first, so inherited fields are set before these.
 */
package cn.ixterix.main.comments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class CommentBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CommentBaseActivity target;

  @UiThread
  public CommentBaseActivity_ViewBinding(CommentBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentBaseActivity_ViewBinding(CommentBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    // An optional lookup leaves the field null when the layout lacks the id. That is why the
    // activity checks these views for null before using them.
    target.photoScrollView = Utils.findOptionalViewAsType(source, R.id.id_scroll_view, "field 'photoScrollView'", RecyclerView.class);
    target.selectNumber = Utils.findOptionalViewAsType(source, R.id.tvSelectNumber, "field 'selectNumber'", TextView.class);
    target.nextButton = Utils.findOptionalViewAsType(source, R.id.btnNext, "field 'nextButton'", Button.class);
  }

  @Override
  public void unbind() {
    CommentBaseActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoScrollView = null;
    target.selectNumber = null;
    target.nextButton = null;

    // These fields are cleared before the parent clears its own.
    super.unbind();
  }
}
