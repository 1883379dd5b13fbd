/*
 * Renders each CartData of the order-commit list as one row and feeds the user's edits back to
 * OrderCommitActivity. getView reuses rows through a ViewHolder that is stored in the view tag.
 * The + and − buttons change data.buy_number and then ask the activity to recalculate through
 * calculateOrder(false). The coupon area opens CouponActivity for a result unless the activity's
 * balance toggle is checked. bCartBuy, fixed at construction, chooses between a read-only "x N"
 * label and an editable quantity stepper.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.CouponData;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.MathUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCommitAdapter extends BaseAdapter {
    private OrderCommitActivity mActivity;
    private LayoutInflater mInflater;

    /**
     * Replaced by reference in setList, not copied; getCount, getItem and getView all read it.
     */
    private List<CartData> cartDatas;

    /**
     * 页面类型(判断从购物车页面还是购买流程页面来)
     */
    private boolean bCartBuy; // true:从购物车进入，false:非购物车进入

    /**
     * The list starts empty, so getCount returns 0 until setList is called.
     */
    public OrderCommitAdapter(OrderCommitActivity mActivity, boolean bCartBuy) {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.cartDatas = new ArrayList<>();
        this.bCartBuy = bCartBuy;
    }

    class ViewHolder {
        @BindView(R.id.orderItemThumb)
        ImageView orderItemThumb;               // 图片
        @BindView(R.id.orderItemName)
        TextView orderItemName;               // 名称
        @BindView(R.id.orderItemDesc)
        TextView orderItemDesc;               // 描述
        @BindView(R.id.orderItemPrice)
        TextView orderItemPrice;              // 价格
        @BindView(R.id.orderItemSubtract)
        ImageView orderItemSubtract;       // - 按钮
        @BindView(R.id.orderItemNumber)
        TextView orderItemNumber;           // 张数
        @BindView(R.id.orderItemAdd)
        ImageView orderItemAdd;            // + 按钮
        @BindView(R.id.orderItemSelectedCopon)
        RelativeLayout orderItemSelectedCopon;  // 选择优惠券布局
        @BindView(R.id.orderItemCan)
        Button orderItemCan;                  // 优惠券可用
        @BindView(R.id.orderItemNoCan)
        Button orderItemNoCan;                // 优惠券不可用
        @BindView(R.id.orderItemCoponDesc)
        TextView orderItemCoponDesc;         // 优惠券描述
        @BindView(R.id.orderItemUnit)
        TextView orderItemUnit;          // 标签：×1 只能购物车使用
        @BindView(R.id.orderItemFreightPrice)
        TextView orderItemFreightPrice;    //邮费

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // 判断是否第一次加载
        if (convertView == null) {
            // Inflated with a null parent and kept with the holder in its tag, so recycled rows
            // skip both the inflation and the view lookups.
            convertView = mInflater.inflate(
                    R.layout.item_order_commit, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CartData data = cartDatas.get(position);
        final CouponData coupon = data.coupon;

        // Both branches set every visibility and text explicitly, because a recycled row may still
        // show the other mode's widgets.
        if (bCartBuy) {
            viewHolder.orderItemSubtract.setVisibility(View.GONE);
            viewHolder.orderItemAdd.setVisibility(View.GONE);
            viewHolder.orderItemNumber.setVisibility(View.GONE);
            viewHolder.orderItemUnit.setVisibility(View.VISIBLE);
            viewHolder.orderItemUnit.setText("x" + data.buy_number);
        } else {
            viewHolder.orderItemSubtract.setVisibility(View.VISIBLE);
            viewHolder.orderItemAdd.setVisibility(View.VISIBLE);
            viewHolder.orderItemNumber.setVisibility(View.VISIBLE);
            viewHolder.orderItemUnit.setVisibility(View.GONE);
            viewHolder.orderItemNumber.setText(data.buy_number + "");
        }

        // 设置作品图片
        if (data.works != null) {
            // The remote thumbnail is the first image under works_image, for example works_image +
            // "/1.jpg".
            ImageLoader.getInstance().displayImage(data.works.works_image + "/1.jpg", viewHolder.orderItemThumb, Const.IMAGE_REMOTE);

            viewHolder.orderItemName.setText(data.works.product_name);
            viewHolder.orderItemDesc.setText(data.works.page_count + "P");
            // The line price is the unit price times the quantity; for example 12.5 × 3 gives
            // 37.5, which MathUtil.decimalFormat then formats.
            viewHolder.orderItemPrice.setText(MathUtil.decimalFormat(data.works.product_price * data.buy_number));
        } else {
            String img = DirUtil.worksDir(data.works_id).getAbsolutePath() + "/p0.jpg";
            if (new File(DirUtil.worksDir(data.works_id).getAbsolutePath() + "/p0.png").exists()) {
                img = DirUtil.worksDir(data.works_id).getAbsolutePath() + "/p0.png";
            }
            ImageLoader.getInstance().displayImage("file://" + img, viewHolder.orderItemThumb, Const.IMAGE_LOCAL);

            viewHolder.orderItemDesc.setText(data.attribute.attribute_desc);
            viewHolder.orderItemName.setText(data.product.product_name);
            // Unlike the remote branch, amount_order is shown as it is, with no multiplication by
            // buy_number.
            viewHolder.orderItemPrice.setText(MathUtil.decimalFormat(data.amount_order));

            // When editor_type is 1, the sheet count is appended; for example unit_number 20 gives
            // attribute_desc + "(共20张)".
            if (data.attribute.editor_type == 1) {
                viewHolder.orderItemDesc.setText(data.attribute.attribute_desc + "(共" + data.unit_number + "张)");
            }
        }
        // 邮费
        if (data.amount_freight > 0f) {
            // Three freight cases: a positive amount_freight is shown plainly; a zero amount with
            // a positive origin_freight shows the original price struck through; anything else
            // shows 包邮. Clearing the paint flags removes a strike-through that a recycled row may
            // still carry.
            viewHolder.orderItemFreightPrice.getPaint().setFlags(0);
            viewHolder.orderItemFreightPrice.setText("¥" + MathUtil.decimalFormat(data.amount_freight));
        } else if (data.origin_freight > 0 && data.amount_freight == 0f) {
            //设置原邮费中划线
            viewHolder.orderItemFreightPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.orderItemFreightPrice.setText("¥" + MathUtil.decimalFormat(data.origin_freight));
        } else {
            viewHolder.orderItemFreightPrice.getPaint().setFlags(0);
            viewHolder.orderItemFreightPrice.setText("包邮");
        }


        // 选择优惠券
        if (coupon != null) { // 已选择优惠券
            String strCouponName = "";
            if (coupon.amount_type == 0) {
                strCouponName = coupon.coupon_name;
            } else {
                strCouponName = coupon.coupon_name;
            }

            // A selected coupon shows its name in dark grey, while the placeholder below is shown
            // in light grey, so the two states can be told apart.
            viewHolder.orderItemCoponDesc.setText(strCouponName);
            viewHolder.orderItemCoponDesc.setTextColor(0xff4d4d4d);
        } else {
            String strText = "使用优惠券";

            viewHolder.orderItemCoponDesc.setText(strText);
            viewHolder.orderItemCoponDesc.setTextColor(0xffa8a8a8);
        }

        // A new listener is set on every getView call, replacing the one a recycled row had, so it
        // always captures this position's data.
        viewHolder.orderItemSelectedCopon.setOnClickListener(v -> {
            Intent intent;
            // The toggle is read from the activity at click time; while it is checked, a dialog is
            // shown and the coupon screen does not open.
            ToggleButton btn = mActivity.findViewById(R.id.order_commit_balance_tbtn);
            //如果使用余额后，不允许使用优惠卷
            if (btn.isChecked()) {
                mActivity.showDialog(mActivity.getResources().getString(R.string.known), mActivity.getResources().getString(R.string.tip),
                        true, mActivity.getResources().getString(R.string.order_commit_use_tips));
                return;
            }

            // 获取作品的产品、属性和模板ID
            if (data.works != null) {
                // The IDs come from works when it is present, otherwise from product, attribute
                // and template, with templateID set to 0 when there is no template.
                productID = data.works.product_id;
                attributeID = data.works.attribute_id;
                templateID = data.works.template_id;
            } else {
                productID = data.product.product_id;
                attributeID = data.attribute.attribute_id;
                if (data.template != null)
                    templateID = data.template.template_id;
                else
                    templateID = 0;
            }


            intent = new Intent(mActivity, CouponActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("works_id", data.works_id);
            bundle2.putInt("product_id", productID);
            bundle2.putInt("attribute_id", attributeID);
            bundle2.putInt("template_id", templateID);
            bundle2.putBoolean("is_show_radio", true);
            // The cast requires the list given to setList to be Serializable, as ArrayList is; any
            // other list type makes this cast throw.
            bundle2.putSerializable("cartDatas", (Serializable) cartDatas);
            intent.putExtras(bundle2);
            // The result comes back to mActivity's onActivityResult under request code
            // REQ_USE_COUPON.
            mActivity.startActivityForResult(intent, REQ_USE_COUPON);
        });
        // A final copy is needed so the anonymous click listener can capture the holder.
        final ViewHolder viewHolder2 = viewHolder;
        viewHolder.orderItemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder2.orderItemNumber.getText().toString().equals("")) {
                    viewHolder2.orderItemNumber.setText("1");
                } else {
                    // Parses the displayed quantity, so non-numeric text would throw
                    // NumberFormatException. Once the number goes above 1, the − icon turns black;
                    // for example 1 → 2.
                    Integer number = Integer.valueOf(viewHolder2.orderItemNumber.getText().toString());
                    number += 1;
                    if (number > 1) {
                        Drawable drawable = mInflater.getContext().getResources().getDrawable(R.drawable.cart_release_black);
                        viewHolder2.orderItemSubtract.setImageDrawable(drawable);
                    }
                    viewHolder2.orderItemNumber.setText(number + "");
                }

                // The model count and the activity's totals are updated after every +, including
                // the branch where the text was empty.
                data.buy_number += 1;
                mActivity.calculateOrder(false);
            }
        });

        viewHolder.orderItemSubtract.setOnClickListener(v -> {
            if (viewHolder2.orderItemNumber.getText().toString().equals("")) {
                viewHolder2.orderItemNumber.setText("1");
            } else {
                Drawable drawable = mInflater.getContext().getResources().getDrawable(R.drawable.cart_release_gray);
                Integer number = Integer.parseInt(viewHolder2.orderItemNumber.getText().toString());
                // The quantity never goes below 1: at 1 the text and icon are reset and neither
                // buy_number nor the totals change. Going from 2 to 1 greys the icon, then
                // decrements.
                if (number <= 1) {
                    viewHolder2.orderItemNumber.setText("1");
                    viewHolder2.orderItemSubtract.setImageDrawable(drawable);
                } else {
                    number -= 1;
                    if (number <= 1) {
                        viewHolder2.orderItemSubtract.setImageDrawable(drawable);
                    }
                    viewHolder2.orderItemNumber.setText(number + "");
                    data.buy_number -= 1;
                    mActivity.calculateOrder(false);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return cartDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return cartDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Stores only the reference; refreshing the rows is left to the caller.
     */
    public void setList(List<CartData> cartDatas) {
        this.cartDatas = cartDatas;
    }

    /**
     * The request code that the activity's result handling must match for coupon selection.
     */
    private static final int REQ_USE_COUPON = 200;

    /**
     * Scratch values written by the coupon click handler just before they go into the Intent; rows
     * share them.
     */
    private int productID;
    private int attributeID;
    private int templateID;
}
