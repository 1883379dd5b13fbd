/*
 * Supplies a list widget with one row per order and fills each row's texts, images and action
 * buttons from that order's data. getView recycles rows through a ViewHolder kept in the row's tag
 * and resets the buttons with initButton. It then shows the buttons the order state allows and
 * wires click handlers that open detail, chat, comment, after-sales or editing screens. Delete and
 * cancel clicks store the row in the shared positionIndex field and, after a confirmation dialog,
 * call deleteOrder. deleteOrder removes that row locally and then posts a delete request through
 * the hosting activity. The list must stay non-null, and each bound order needs at least one work.
 */
package cn.ixterix.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.message.ChatActivity;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.MathUtil;
import cn.ixterix.util.OrderStateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Backing data. setList replaces it wholesale, deleteOrder removes from it, and getView can
     * change an order's comment_flag in place.
     */
    private List<OrderData.Orders> list;
    /**
     * Built from the constructor's context. Its getContext is the only context the click handlers
     * use, so it must be the hosting activity for the casts below to succeed.
     */
    private LayoutInflater mInflater;

    public OrderListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy. A caller that changes it must then call
     * notifyDataSetChanged before the rows reflect the change.
     */
    public List<OrderData.Orders> getList() {
        return list;
    }

    /**
     * Swaps in the caller's list without notifying the widget. A null list makes getCount throw
     * NullPointerException.
     */
    public void setList(List<OrderData.Orders> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Same result as list.size(), because a size of 0 already yields 0.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so the ids of later rows shift when deleteOrder removes an
        // earlier row.
        return position;
    }

    /**
     * Puts every action button back to its default before a recycled row is bound. All buttons
     * start hidden except after-sales, which state 0 hides again.
     */
    public void initButton(ViewHolder viewHolder) {
        viewHolder.tvLook.setVisibility(View.GONE);
        viewHolder.tvAfterMarket.setVisibility(View.VISIBLE);
        viewHolder.tvModificeAddress.setVisibility(View.GONE);
        viewHolder.tvCancelOrder.setVisibility(View.GONE);
        viewHolder.tvContinuePay.setVisibility(View.GONE);
        viewHolder.tvLookLogistics.setVisibility(View.GONE);
        viewHolder.tvTakeDelivey.setVisibility(View.GONE);
        viewHolder.tvBuyAgain.setVisibility(View.GONE);
        viewHolder.tvReedit.setVisibility(View.GONE);
        viewHolder.tvWorksCount.setVisibility(View.GONE);
        viewHolder.tvDelete.setVisibility(View.GONE);
        viewHolder.tvComment.setVisibility(View.GONE);
        viewHolder.tvCommentHint.setVisibility(View.GONE);
    }

    /**
     * deleteOrder removes the index held here when a dialog is confirmed. That is the position of
     * whichever delete, cancel or comment click ran last.
     */
    private int positionIndex;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and bound. Recycled rows reuse the holder stored in the tag,
        // which is why every visible field is reset below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_user_order, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Clearing the bitmaps keeps a recycled row from showing the previous order's pictures
        // while ImageLoader fetches the new ones.
        viewHolder.ivImage1.setImageBitmap(null);
        viewHolder.ivImage2.setImageBitmap(null);
        viewHolder.ivImage3.setImageBitmap(null);
        viewHolder.tvDelete.setVisibility(View.GONE);
        final OrderData.Orders order = list.get(position);

        // Day count that DateUtil derives from the creation time and now. Only the state 5 branch
        // reads it.
        int diffDays = DateUtil.differentDaysByMillisecond(order.create_time, new Date());
        // The tips line shows only for state 1 and is hidden for every other state.
        if (order.order_state == 1) {
            viewHolder.tvTips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTips.setVisibility(View.GONE);
        }
        // Must run before the switch, which only turns buttons on and relies on this reset for
        // everything else.
        initButton(viewHolder);
        // Each case enables the buttons for that state. Any other state, including 1, keeps just
        // the after-sales button left by initButton.
        switch (order.order_state) {
            case 0:
                viewHolder.tvModificeAddress.setVisibility(View.VISIBLE);
                viewHolder.tvCancelOrder.setVisibility(View.VISIBLE);
                viewHolder.tvContinuePay.setVisibility(View.VISIBLE);
                viewHolder.tvAfterMarket.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.tvCancelOrder.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewHolder.tvLookLogistics.setVisibility(View.VISIBLE);
                viewHolder.tvTakeDelivey.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Both branches show the comment button and hint. The only difference is that an
                // order whose flag is not 0 and that is older than 90 days gets moved to flag 2.
                // Example: flag 1 at 120 days becomes flag 2, and the block further down labels it
                // as view-comment and hides the hint. Flag 0 at 120 days stays 0 and keeps the
                // hint.
                if (order.comment_flag == 0 && diffDays > 90) {
                    viewHolder.tvComment.setVisibility(View.VISIBLE);
                    viewHolder.tvCommentHint.setVisibility(View.VISIBLE);
                } else {
                    if (diffDays > 90) {
                        // This writes into the order object held in the list, so the new flag
                        // persists for later binds of this row.
                        order.comment_flag = 2;
                    }
                    viewHolder.tvComment.setVisibility(View.VISIBLE);
                    viewHolder.tvCommentHint.setVisibility(View.VISIBLE);
                }
                viewHolder.tvBuyAgain.setVisibility(View.VISIBLE);
                break;
            case 12:
                viewHolder.tvReedit.setVisibility(View.VISIBLE);
                viewHolder.tvWorksCount.setVisibility(View.VISIBLE);
                // Counts the works whose own suborder_state is 12. Example: works in states 12, 5
                // and 12 show 2.
                int count = 0;
                for (OrderData.Orders.SubOrderData subOrderData : order.works) {
                    if (subOrderData.suborder_state == 12) {
                        count++;
                    }
                }
                viewHolder.tvWorksCount.setText(String.valueOf(count));
                break;
            default:
                break;
        }
        String stateValue = OrderStateUtil.getStatus(order.order_state);
        viewHolder.tvState.setText(stateValue);
        // Two or more works show up to three thumbnails without the name or description. A single
        // work shows one image with its product name and attribute text. With exactly two works
        // the third cover is hidden, and with four or more only the first three appear.
        if (order.works.size() > 1) {
            viewHolder.tvAlbumName.setVisibility(View.GONE);
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.ivCover1.setVisibility(View.VISIBLE);
            viewHolder.ivCover2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(order.works.get(0).works_image, viewHolder.ivImage1, Const.IMAGE_REMOTE);
            ImageLoader.getInstance().displayImage(order.works.get(1).works_image, viewHolder.ivImage2, Const.IMAGE_REMOTE);
            if (order.works.size() > 2) {
                viewHolder.ivCover3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(order.works.get(2).works_image, viewHolder.ivImage3, Const.IMAGE_REMOTE);
            } else {
                viewHolder.ivCover3.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvAlbumName.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
            viewHolder.ivCover2.setVisibility(View.GONE);
            viewHolder.ivCover3.setVisibility(View.GONE);
            viewHolder.tvAlbumName.setText(order.works.get(0).product_name);
            ImageLoader.getInstance().displayImage(order.works.get(0).works_image, viewHolder.ivImage1, Const.IMAGE_REMOTE);
            viewHolder.tvDesc.setText(order.works.get(0).attribute_desc);
        }
        // Unit price and item count come from the first work only, while tvPrice shows the whole
        // order_sum. Example: if the first work has product_num 3, both the summary text and the
        // x3 label use 3.
        float price = order.works.get(0).product_price;
        viewHolder.tvUnitPrice.setText("¥" + MathUtil.decimalFormat(price));
        viewHolder.tvPrice.setText("¥" + MathUtil.decimalFormat(order.order_sum));
        viewHolder.tvOrderNumber.setText(String.valueOf(order.order_id));
        int productCount = order.works.get(0).product_num;
        viewHolder.tvTotalPrice.setText("共" + productCount + "件商品，应付金额");
        viewHolder.tvTotalPrice2.setText("x" + productCount);
        // 非已评价的订单，评价显示包邮图片
        if (order.comment_flag > 0) {
            viewHolder.expressFree.setVisibility(View.GONE);
        } else {
            viewHolder.expressFree.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind because a recycled row still holds the listeners
        // of the order it showed before.
        viewHolder.tvRefund.setOnClickListener(v -> {
            Intent intent = new Intent(mInflater.getContext(), ChatActivity.class);
            mInflater.getContext().startActivity(intent);
        });
        viewHolder.tvLook.setOnClickListener(v -> {
            // Any failure while building or starting the detail intent is printed and the click is
            // ignored.
            try {
                OrderData.Orders order1 = list.get(position);
                Intent intent = new Intent(mInflater.getContext(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order1);
                intent.putExtras(bundle);
                mInflater.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        viewHolder.tvDelete.setOnClickListener(v -> {
            // Records the row before the dialog opens so deleteOrder knows which list entry to
            // drop.
            positionIndex = position;
            final OrderData.Orders order1 = list.get(position);
            // The dialog can only be shown from an OrderListActivity context. With any other
            // context the click does nothing.
            if (mInflater.getContext() instanceof OrderListActivity) {
                NormalDialog dialog = ((OrderListActivity) mInflater.getContext()).showDialog(mInflater.getContext().getResources().getString(R.string.sure),
                        mInflater.getContext().getResources().getString(R.string.cancel),
                        mInflater.getContext().getResources().getString(R.string.tip), true, "是否确认删除订单：" + order1.order_id + "？");
                // The first button only dismisses the dialog. The second dismisses it and then
                // deletes the order.
                dialog.setOnBtnClickL(
                        dialog::dismiss,
                        () -> {
                            dialog.dismiss();
                            deleteOrder(order1.order_id);
                        });
            }
        });
        // 0=未评价
        // 1=已评价
        if (order.comment_flag == 0) {
            viewHolder.tvComment.setText("评价");
        } else if (order.comment_flag == 1) {
            viewHolder.tvComment.setText("追加评价");
            viewHolder.tvCommentHint.setVisibility(View.GONE);
        } else if (order.comment_flag == 2) {
            viewHolder.tvComment.setText("查看评价");
            viewHolder.tvCommentHint.setVisibility(View.GONE);
        }
        viewHolder.tvModificeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel shares the delete path. Confirming calls deleteOrder, which removes the
                // row and sends the same delete request.
                positionIndex = position;
                final OrderData.Orders order = list.get(position);
                if (mInflater.getContext() instanceof OrderListActivity) {
                    NormalDialog dialog = ((OrderListActivity) mInflater.getContext()).showDialog(mInflater.getContext().getResources().getString(R.string.sure),
                            mInflater.getContext().getResources().getString(R.string.cancel),
                            mInflater.getContext().getResources().getString(R.string.tip), true, "是否取消删除订单：" + order.order_id + "？");
                    dialog.setOnBtnClickL(
                            dialog::dismiss,
                            () -> {
                                dialog.dismiss();
                                deleteOrder(order.order_id);
                            });
                }
            }
        });
        viewHolder.tvContinuePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.tvLookLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.tvTakeDelivey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.tvBuyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 1111 tags the comment screen's result for OrderListActivity.
                // Unlike the delete handler, the cast here is not checked first.
                positionIndex = position;
                final OrderData.Orders order = list.get(position);
                Intent intent = new Intent(mInflater.getContext(), CommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                intent.putExtras(bundle);
                ((OrderListActivity) mInflater.getContext()).startActivityForResult(intent, 1111);
            }
        });
        viewHolder.tvAfterMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order captured at bind time, not a fresh lookup by position, to
                // PageActivity inside the PageData.
                PageData pageData = new PageData();
                pageData.url = "https://weex.app.example/v3/dist/aftermarket/aftermarket.js";
                pageData.data = order;
                pageData.title = "选择售后类型";
                pageData.desc = "选择售后类型";
                Intent intent = new Intent(mInflater.getContext(), PageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("page", pageData);
                intent.putExtras(bundle);
                mInflater.getContext().startActivity(intent);
            }
        });
        viewHolder.tvReedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OrderData.Orders order = list.get(position);
                    // A single work reopens its editor through the activity's start, with works_id
                    // parsed as an int. A non-numeric id throws NumberFormatException, which the
                    // catch prints. Several works open the detail screen instead.
                    if (order.works.size() == 1) {
                        OrderData.Orders.SubOrderData subOrderData = order.works.get(0);
                        ((OrderListActivity) mInflater.getContext()).start(Integer.parseInt(subOrderData.works_id));
                    } else {
                        Intent intent = new Intent(mInflater.getContext(), OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        intent.putExtras(bundle);
                        mInflater.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Field names match the ids the binding class looks up. The constructor fills all of them
     * through ButterKnife.
     */
    class ViewHolder {
        TextView tvState;
        TextView tvOrderNumber;
        ImageView ivImage1;
        ImageView ivImage2;
        ImageView ivImage3;
        TextView tvAlbumName;
        TextView tvPrice;
        TextView tvUnitPrice;
        TextView tvTotalPrice;
        TextView tvTotalPrice2;
        ImageView expressFree;
        TextView tvRefund;
        TextView tvLook;
        TextView tvDesc;
        TextView tvDelete;
        TextView tvAfterMarket;
        TextView tvModificeAddress;
        TextView tvCancelOrder;
        TextView tvContinuePay;
        TextView tvLookLogistics;
        TextView tvTakeDelivey;
        TextView tvBuyAgain;
        TextView tvComment;
        TextView tvCommentHint;
        TextView tvReedit;
        TextView tvWorksCount;
        TextView tvTips;
        RelativeLayout ivCover1;
        RelativeLayout ivCover2;
        RelativeLayout ivCover3;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The row is removed and the widget invalidated before anything else. The row therefore
     * disappears even when no user is signed in and the request is skipped.
     */
    private void deleteOrder(Integer orderId) {
        list.remove(positionIndex);
        notifyDataSetInvalidated();
        // 请求后台
        BaseActivity context = (BaseActivity) mInflater.getContext();
        UserData user = context.getCurrentUser();
        if (user == null)
            return;
        // The server call carries the signed-in user's id and token together with the order id.
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("order_id", orderId.intValue());
        context.sendRequest("/order/delete", params);
    }

    /**
     * Returns true only when every work's suborder_state is 5. An order with no works also returns
     * true.
     */
    private boolean getSubOrderStatus(OrderData.Orders order) {
        for (OrderData.Orders.SubOrderData so : order.works) {
            if (so.suborder_state != 5) {
                return false;
            }
        }
        return true;
    }
}
