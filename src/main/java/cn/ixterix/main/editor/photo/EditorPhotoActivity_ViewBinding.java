/*
 * Connects EditorPhotoActivity's grid, add-to-cart button, modal overlay and title to views in its
 * window and routes taps on four views to the activity's handlers, after the base binding has
 * bound the shared fields. Add-photo and buy-now have handlers but no fields, so only their views
 * are kept for unbinding. unbind clears this class's fields and listeners first and then lets the
 * base binding clear its own; it may be called once.
 */
package cn.ixterix.main.editor.photo;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class EditorPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditorPhotoActivity target;

  private View addCartView;

  private View barModalView;

  private View addPhotoView;

  private View buyNowView;

  public EditorPhotoActivity_ViewBinding(EditorPhotoActivity target) {
    // An activity binds against its window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public EditorPhotoActivity_ViewBinding(final EditorPhotoActivity target, View source) {
    // The base binding runs first, so fields declared in the base activity are bound before these.
    super(target, source);

    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.list, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.btn_editor_add_cart, "field 'addCart' and method 'onClickAddCart'");
    target.addCart = Utils.castView(view, R.id.btn_editor_add_cart, "field 'addCart'", Button.class);
    addCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddCart();
      }
    });
    // The modal is kept as a plain View, so no cast is needed; tapping it hides it.
    view = Utils.findRequiredView(source, R.id.v_bar_modal, "field 'barModal' and method 'modalViewOnClick'");
    target.barModal = view;
    barModalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modalViewOnClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_editor_add_photo, "method 'onClickAddPhoto'");
    addPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_editor_buy_now, "method 'onClickBuyNow'");
    buyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyNow();
      }
    });
  }

  @Override
  public void unbind() {
    EditorPhotoActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.addCart = null;
    target.barModal = null;
    target.tvTitle = null;

    addCartView.setOnClickListener(null);
    addCartView = null;
    barModalView.setOnClickListener(null);
    barModalView = null;
    addPhotoView.setOnClickListener(null);
    addPhotoView = null;
    buyNowView.setOnClickListener(null);
    buyNowView = null;

    // Base bindings are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
