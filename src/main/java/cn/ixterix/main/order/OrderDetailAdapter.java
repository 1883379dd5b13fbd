/*
 * Supplies one item_order_detail row per entry in OrderDetailData.works. setOrderDetailData stores
 * the reply, and after the activity calls notifyDataSetChanged, getCount, getItem and getView read
 * works by position. getView reuses rows through ViewHolder, fills text from the sub-order, loads
 * the image with ImageLoader, and picks which actions show from suborder_state. Row click handlers
 * cast the inflater's context to OrderDetailActivity, so the adapter must be built with that
 * activity.
 */
package cn.ixterix.main.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.OrderDetailData;
import cn.ixterix.util.MathUtil;
import cn.ixterix.util.OrderStateUtil;
import cn.ixterix.widget.SingleLayoutListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailAdapter extends BaseAdapter {
    /**
     * Set only by OrderDetailAdapter_ViewBinding; nothing in this class reads it.
     */
    SingleLayoutListView mListView;
    /**
     * Also the adapter's only route back to its context, used by every click handler.
     */
    private LayoutInflater mInflater;
    private OrderDetailData orderDetailData;

    public OrderDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder：自定义的布局项实体类，对应于ListView的Item布局
        ViewHolder viewHolder;
        //每个Item需要一个View，如果convertView不存在，则使用mInflater自定义的Item布局进行初始化。
        if (convertView == null) {
            //使用事先自定义的列表项的一个布局，作为显示项
            convertView = mInflater.inflate(R.layout.item_order_detail, null);
            // Fields are bound once per new row; the tag keeps the holder for later reuse.
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            //从converTview取出存放到tag中取出ViewHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cleared before the load starts so a reused row does not show the previous sub-order's
        // picture.
        viewHolder.iodImage.setImageBitmap(null);
        final OrderDetailData.SubOrderDatail subOrderDatail = orderDetailData.works.get(position);

        ImageLoader.getInstance().displayImage(subOrderDatail.works_image, viewHolder.iodImage, Const.IMAGE_REMOTE);
        viewHolder.ordName.setText(subOrderDatail.product_name);
        viewHolder.ordPrice.setText("¥" + MathUtil.decimalFormat(subOrderDatail.product_price));
        viewHolder.ordNum.setText("x" + subOrderDatail.product_num);
        viewHolder.ordDesc.setText(subOrderDatail.attribute_desc);
        viewHolder.ordOrderComment.setText(subOrderDatail.comment);
        // Zero or negative freight shows "包邮"; for example, 12.5 shows the formatted amount in
        // brackets.
        if (subOrderDatail.amount_freight > 0) {
            viewHolder.ordFreight.setText("运费（¥" + MathUtil.decimalFormat(subOrderDatail.amount_freight) + "）");
        } else {
            viewHolder.ordFreight.setText("运费（包邮）");
        }


        int state = subOrderDatail.suborder_state;

        String status = OrderStateUtil.getStatus(state);
        viewHolder.ordStatus.setText(status);

        // Listeners are reset on every bind so that a reused row acts on the current sub-order.
        // The sub-order id is sent as "order_id", but "order_state" carries the parent order's
        // state.
        viewHolder.ordOrderFollow.setOnClickListener (view -> {
            Intent intent = new Intent(mInflater.getContext(), OrderFollowActivity.class);
            intent.putExtra("order_id", subOrderDatail.suborder_id);
            intent.putExtra("order_state", orderDetailData.order_state);
            mInflater.getContext().startActivity(intent);
        });

        // Opens editing for this row's work through the activity's start method.
        viewHolder.ordReedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OrderDetailActivity) mInflater.getContext()).start(subOrderDatail.works_id);
            }
        });

        viewHolder.llCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy only happens for a non-empty comment in state 4 or 5; this matches the
                // ivCopy condition below, so the two must change together.
                if (!subOrderDatail.comment.isEmpty() &&
                        (subOrderDatail.suborder_state==4 || subOrderDatail.suborder_state==5)
                ) {
                    ClipboardManager manager = (ClipboardManager) mInflater.getContext().getSystemService(Context.CLIPBOARD_SERVICE); //获取系统剪贴板
                    manager.setText(subOrderDatail.comment);
                    ((OrderDetailActivity) mInflater.getContext()).showMessage("已复制物流单号");
                }
            }
        });

        // Visibility is set in both branches because a reused row keeps whatever the previous
        // sub-order left. State 12 swaps follow-up for re-edit and the works count.
        if (subOrderDatail.suborder_state == 12) {
            viewHolder.ordOrderFollow.setVisibility(View.GONE);
            viewHolder.ordReedit.setVisibility(View.VISIBLE);
            viewHolder.tvWorksCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ordOrderFollow.setVisibility(View.VISIBLE);
            viewHolder.ordReedit.setVisibility(View.GONE);
            viewHolder.tvWorksCount.setVisibility(View.GONE);
        }
        if(!subOrderDatail.comment.isEmpty()
                && (subOrderDatail.suborder_state==4 || subOrderDatail.suborder_state==5)
        ){
            viewHolder.ivCopy.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivCopy.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Zero rows until setOrderDetailData has run.
        return orderDetailData == null ? 0 : orderDetailData.works.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetailData == null ? null : orderDetailData.works.get(position);
    }

    public OrderDetailData getOrderDetailData() {
        return orderDetailData;
    }

    public void setOrderDetailData(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change whenever works is replaced.
        return position;
    }

    class ViewHolder {
        @BindView(R.id.iodImage)
        ImageView iodImage;
        @BindView(R.id.ordName)
        TextView ordName;
        @BindView(R.id.ordPrice)
        TextView ordPrice;
        @BindView(R.id.ordNum)
        TextView ordNum;
        @BindView(R.id.ordStatus)
        TextView ordStatus;

        @BindView(R.id.ordOrderFollow)
        TextView ordOrderFollow;
        @BindView(R.id.ordReedit)
        TextView ordReedit;
        @BindView(R.id.ordDesc)
        TextView ordDesc;
        @BindView(R.id.ordFreight)
        TextView ordFreight;
        @BindView(R.id.ordOrderComment)
        TextView ordOrderComment;
        @BindView(R.id.tvWorksCount)
        TextView tvWorksCount;
        @BindView(R.id.ll_copy)
        LinearLayout llCopy;
        @BindView(R.id.iv_copy)
        ImageView ivCopy;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
