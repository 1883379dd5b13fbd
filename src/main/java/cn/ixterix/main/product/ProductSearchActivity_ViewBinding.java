/*
 * Connects ProductSearchActivity's nine view fields and three handlers to views found under
 * source. A text watcher forwards onTextChanged to onChangeSearchText, and click listeners call
 * searchOnClick and deleteOnClick. The three views carrying listeners are kept in fields so unbind
 * can detach them after the activity's fields are nulled. unbind throws if called a second time.
 */
package cn.ixterix.main.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.widget.ClearEditText;
import cn.ixterix.widget.HintLinearLayout;
import cn.ixterix.widget.SingleLayoutListView;

public class ProductSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProductSearchActivity target;

  /**
   * Kept together with the watcher so unbind removes the exact instance that was added.
   */
  private View searchTextView;
  private TextWatcher searchTextWatcher;
  private View searchClickView;
  private View deleteRLView;

  public ProductSearchActivity_ViewBinding(ProductSearchActivity target) {
    // The decor view is the root, so every required id must be somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public ProductSearchActivity_ViewBinding(final ProductSearchActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mListView'", SingleLayoutListView.class);
    target.historyLL = Utils.findRequiredViewAsType(source, R.id.search_herstory_ll, "field 'historyLL'", LinearLayout.class);
    // A missing search_text view fails here; the description names both the field and the method
    // that need it.
    view = Utils.findRequiredView(source, R.id.search_text, "field 'searchText' and method 'onChangeSearchText'");
    target.searchText = Utils.castView(view, R.id.search_text, "field 'searchText'", ClearEditText.class);
    searchTextView = view;
    // Only onTextChanged forwards. It runs alongside the watcher the activity adds in initData,
    // which handles afterTextChanged.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onChangeSearchText(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    view = Utils.findRequiredView(source, R.id.search_click, "field 'searchClick' and method 'searchOnClick'");
    target.searchClick = Utils.castView(view, R.id.search_click, "field 'searchClick'", TextView.class);
    searchClickView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling searchOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchOnClick();
      }
    });
    target.hintLinearLayout = Utils.findRequiredViewAsType(source, R.id.hintLinearLayout, "field 'hintLinearLayout'", HintLinearLayout.class);
    target.searchHisLinearLayout = Utils.findRequiredViewAsType(source, R.id.searchHisLinearLayout, "field 'searchHisLinearLayout'", HintLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_delete_rl, "field 'deleteRL' and method 'deleteOnClick'");
    target.deleteRL = Utils.castView(view, R.id.search_delete_rl, "field 'deleteRL'", RelativeLayout.class);
    deleteRLView = view;
    // Same debounced click handling for the delete row, which calls deleteOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteOnClick();
      }
    });
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.search_noresult, "field 'noResult'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductSearchActivity target = this.target;
    // target is set to null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.historyLL = null;
    target.searchText = null;
    target.searchClick = null;
    target.hintLinearLayout = null;
    target.searchHisLinearLayout = null;
    target.deleteRL = null;
    target.searchTitle = null;
    target.noResult = null;

    ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchTextView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    deleteRLView.setOnClickListener(null);
    deleteRLView = null;

    // The parent binding releases its own views last.
    super.unbind();
  }
}
