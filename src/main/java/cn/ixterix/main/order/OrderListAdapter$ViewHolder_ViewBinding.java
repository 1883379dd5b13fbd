/*
 * Connects each view field of the order list's row holder to the matching view inside an inflated
 * row, and later detaches them. The constructor runs once per holder, with the row view as source,
 * and fills all thirty fields before the holder is used. unbind clears exactly the same thirty
 * fields and drops the stored holder. It ends the binding and may run only once, since a second
 * call throws.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null. That null is how a repeated unbind is
   * detected.
   */
  private OrderListAdapter.ViewHolder target;

  /**
   * Each lookup searches the source view tree by resource id and casts the result to the given
   * class. A missing id, or a view of another type, makes ButterKnife throw with the quoted field
   * name in the message, so the row layout and the holder's fields must agree.
   */
  public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
    target.ivImage1 = Utils.findRequiredViewAsType(source, R.id.ivImage1, "field 'ivImage1'", ImageView.class);
    target.ivImage2 = Utils.findRequiredViewAsType(source, R.id.ivImage2, "field 'ivImage2'", ImageView.class);
    target.ivImage3 = Utils.findRequiredViewAsType(source, R.id.ivImage3, "field 'ivImage3'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tvAlbumName, "field 'tvAlbumName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tvUnitPrice, "field 'tvUnitPrice'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
    target.tvTotalPrice2 = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice2, "field 'tvTotalPrice2'", TextView.class);
    target.expressFree = Utils.findRequiredViewAsType(source, R.id.expressFree, "field 'expressFree'", ImageView.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tvRefund, "field 'tvRefund'", TextView.class);
    target.tvLook = Utils.findRequiredViewAsType(source, R.id.tvLook, "field 'tvLook'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    target.tvAfterMarket = Utils.findRequiredViewAsType(source, R.id.tvAfterMarket, "field 'tvAfterMarket'", TextView.class);
    target.tvModificeAddress = Utils.findRequiredViewAsType(source, R.id.tvModificeAddress, "field 'tvModificeAddress'", TextView.class);
    target.tvCancelOrder = Utils.findRequiredViewAsType(source, R.id.tvCancelOrder, "field 'tvCancelOrder'", TextView.class);
    target.tvContinuePay = Utils.findRequiredViewAsType(source, R.id.tvContinuePay, "field 'tvContinuePay'", TextView.class);
    target.tvLookLogistics = Utils.findRequiredViewAsType(source, R.id.tvLookLogistics, "field 'tvLookLogistics'", TextView.class);
    target.tvTakeDelivey = Utils.findRequiredViewAsType(source, R.id.tvTakeDelivey, "field 'tvTakeDelivey'", TextView.class);
    target.tvBuyAgain = Utils.findRequiredViewAsType(source, R.id.tvBuyAgain, "field 'tvBuyAgain'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    target.tvCommentHint = Utils.findRequiredViewAsType(source, R.id.tvCommentHint, "field 'tvCommentHint'", TextView.class);
    target.tvReedit = Utils.findRequiredViewAsType(source, R.id.tvReedit, "field 'tvReedit'", TextView.class);
    target.tvWorksCount = Utils.findRequiredViewAsType(source, R.id.tvWorksCount, "field 'tvWorksCount'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    // The three cover fields are bound as RelativeLayout containers, not as images, so the layout
    // must declare those ids with that type or binding fails.
    target.ivCover1 = Utils.findRequiredViewAsType(source, R.id.ivCover1, "field 'ivCover1'", RelativeLayout.class);
    target.ivCover2 = Utils.findRequiredViewAsType(source, R.id.ivCover2, "field 'ivCover2'", RelativeLayout.class);
    target.ivCover3 = Utils.findRequiredViewAsType(source, R.id.ivCover3, "field 'ivCover3'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the stored holder and clears it before touching any field. A second unbind then finds
    // null and throws instead of clearing twice.
    OrderListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, so the holder must not
    // be used to bind a row after this.
    target.tvState = null;
    target.tvOrderNumber = null;
    target.ivImage1 = null;
    target.ivImage2 = null;
    target.ivImage3 = null;
    target.tvAlbumName = null;
    target.tvPrice = null;
    target.tvUnitPrice = null;
    target.tvTotalPrice = null;
    target.tvTotalPrice2 = null;
    target.expressFree = null;
    target.tvRefund = null;
    target.tvLook = null;
    target.tvDesc = null;
    target.tvDelete = null;
    target.tvAfterMarket = null;
    target.tvModificeAddress = null;
    target.tvCancelOrder = null;
    target.tvContinuePay = null;
    target.tvLookLogistics = null;
    target.tvTakeDelivey = null;
    target.tvBuyAgain = null;
    target.tvComment = null;
    target.tvCommentHint = null;
    target.tvReedit = null;
    target.tvWorksCount = null;
    target.tvTips = null;
    target.ivCover1 = null;
    target.ivCover2 = null;
    target.ivCover3 = null;
  }
}
