/*
 * Adapts a list of coupons to list rows and reuses each row's ViewHolder through the view tag.
 * getView styles a row by coupon type and formats the amount and expiry date. When cart data is
 * given, it marks the coupon as selected if any cart item already holds it. The radio image is
 * shown or hidden from the flag passed in.
 */
package cn.ixterix.main.coupon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.CouponData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<CouponData> list;
    private LayoutInflater mInflater;
    private List<CartData> cartDatas;
    private Boolean isShowRadio;

    public CouponAdapter(Context context, List<CouponData> list, List<CartData> cartDatas,Boolean isShowRadio) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.cartDatas = cartDatas;
        this.isShowRadio= isShowRadio;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the coupon ids, so two coupons with the same coupon_data_id share an id.
        return list.get(position).coupon_data_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CouponData coupon = list.get(position);
        String typeName = "";
        ViewHolder viewHolder;
        // A new row is inflated, its holder is bound once, and the holder is stored as the tag;
        // recycled rows read the holder back, so the tag must not be replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // amount_type 0 picks the first background and type name, and every other value, not only
        // 1, falls to the second.
        if (coupon.amount_type == 0) {
            viewHolder.layout.setBackgroundResource(R.drawable.coupon_commmon);
            typeName = "抵扣券";
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.coupon_experence);
            typeName = "现金券";
        }
        // A whole amount prints without decimals, e.g. 20.0 gives "20" through the int cast, while
        // 12.5 goes through concatenation and keeps its ".5".
        if (coupon.amount % 1 == 0) {
            viewHolder.tvName.setText((int) coupon.amount + "元" + typeName);
            viewHolder.tvMoney.setText("¥" + (int) coupon.amount);
        } else {
            viewHolder.tvName.setText(coupon.amount + "元" + typeName);
            viewHolder.tvMoney.setText("¥" + coupon.amount);
        }

        if(cartDatas!=null) {

            boolean flag= false;

            // The first cart item whose coupon has this coupon's id selects the row and ends the
            // search; items without a coupon are skipped.
            for (CartData cartData:cartDatas) {
                if(cartData.coupon != null && cartData.coupon.coupon_data_id ==coupon.coupon_data_id){
                    Drawable drawable = mInflater.getContext().getResources().getDrawable(R.drawable.radio_selected);
                    viewHolder.couponRadio.setImageDrawable(drawable);
                    flag= true;
                    break;
                }
            }

            if(!flag){
                Drawable drawable = mInflater.getContext().getResources().getDrawable(R.drawable.photo_no_selscted);
                viewHolder.couponRadio.setImageDrawable(drawable);
            }

        }

        // parse reads only the leading date text, so a value with a trailing time shows as the
        // date alone; if parsing fails, the raw end_time is shown.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(coupon.end_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.tvTime.setText("有效期至" + (date != null ? formatter.format(date) : coupon.end_time));
        viewHolder.tvProduct.setText("适用:" + coupon.product_name);
        viewHolder.tvProductDesc.setText(coupon.coupon_name);
        if (isShowRadio){
            viewHolder.couponRadio.setVisibility(View.VISIBLE);
        }else {
            viewHolder.couponRadio.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout layout;
        TextView tvMoney;
        TextView tvTime;
        TextView tvName;
        TextView tvProduct;
        TextView tvProductDesc;
        ImageView couponRadio;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
