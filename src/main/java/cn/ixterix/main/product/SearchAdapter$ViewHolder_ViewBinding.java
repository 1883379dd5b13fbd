/*
 * Fills a SearchAdapter row holder's image and text fields from the inflated row view, and fails
 * if either id is missing from it. unbind nulls both fields and throws on a second call. There is
 * no parent binding to call on.
 */
package cn.ixterix.main.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchAdapter.ViewHolder target;

  public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemImg = Utils.findRequiredViewAsType(source, R.id.item_search_img, "field 'itemImg'", ImageView.class);
    target.itemTxt = Utils.findRequiredViewAsType(source, R.id.item_search_txt, "field 'itemTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImg = null;
    target.itemTxt = null;
  }
}
