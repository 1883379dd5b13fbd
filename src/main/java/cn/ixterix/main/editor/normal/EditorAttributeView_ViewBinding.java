/*
 * Binds the attribute bar's views by id and wires three tappable areas to attributeOnClick,
 * barBuyOnClick and detailOnClick. It keeps references to those areas so unbind can detach their
 * listeners. The one-argument constructor searches the view itself, because it inflates its layout
 * into itself.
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

public class EditorAttributeView_ViewBinding implements Unbinder {
  private EditorAttributeView target;

  private View attributeBarView;
  private View buyBarView;
  private View previewBarView;

  public EditorAttributeView_ViewBinding(EditorAttributeView target) {
    this(target, target);
  }

  public EditorAttributeView_ViewBinding(final EditorAttributeView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, naming both the field and the method in the
    // message. castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.rl_bar_attribute, "field 'attributeBar' and method 'attributeOnClick'");
    target.attributeBar = Utils.castView(view, R.id.rl_bar_attribute, "field 'attributeBar'", RelativeLayout.class);
    attributeBarView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a double tap opens the panel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attributeOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bar_buy, "field 'buyBar' and method 'barBuyOnClick'");
    target.buyBar = Utils.castView(view, R.id.rl_bar_buy, "field 'buyBar'", RelativeLayout.class);
    buyBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.barBuyOnClick();
      }
    });
    target.attrubuteName = Utils.findRequiredViewAsType(source, R.id.tv_attribute_name, "field 'attrubuteName'", TextView.class);
    target.attrubutePrice = Utils.findRequiredViewAsType(source, R.id.tv_attribute_price, "field 'attrubutePrice'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.iv_attribute_arrow, "field 'arrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_bar_prview, "field 'previewBar' and method 'detailOnClick'");
    target.previewBar = Utils.castView(view, R.id.rl_bar_prview, "field 'previewBar'", RelativeLayout.class);
    previewBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detailOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    EditorAttributeView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are cleared so the view no longer holds the bound children.
    target.attributeBar = null;
    target.buyBar = null;
    target.attrubuteName = null;
    target.attrubutePrice = null;
    target.arrow = null;
    target.previewBar = null;

    // The listeners are detached so the bound views stop referring to the target after unbinding.
    attributeBarView.setOnClickListener(null);
    attributeBarView = null;
    buyBarView.setOnClickListener(null);
    buyBarView = null;
    previewBarView.setOnClickListener(null);
    previewBarView = null;
  }
}
