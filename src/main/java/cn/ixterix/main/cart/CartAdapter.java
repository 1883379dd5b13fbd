/*
 * Backs a cart list with the fragment's CartData list and four drawables loaded once. It defines
 * holders for a cart row and for upgrade option views, and builds the two-option upgrade view. The
 * radios in that view write the chosen recommendation's attribute_id into the CartData, and its
 * detail links open CartItemUpgradeActivity. onCartChange syncs a row's select icon, delete icon
 * and quantity text to its CartData. getView returns convertView unchanged, so no row is inflated
 * or bound here.
 */
package cn.ixterix.main.cart;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.RecommendDate;
import cn.ixterix.data.RecommendDate.Recommend;
import cn.ixterix.util.MathUtil;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	private CartFragment parent;
	private List<CartData> cartDatas;

	/**
	 * Enable and disable set the delete icon by quantity. Selected and unselected serve both the
	 * row select icon and the upgrade radios.
	 */
	private Drawable imgEnable, imgDisable, imgUnselected, imgSelected;

	public CartAdapter(CartFragment parent, List<CartData> cartDatas) {
		this.parent = parent;
		this.cartDatas = cartDatas;

		imgDisable = parent.getResources().getDrawable(
				R.drawable.cart_release_gray);
		imgEnable = parent.getResources().getDrawable(
				R.drawable.cart_release_black);
		imgSelected = parent.getResources().getDrawable(
				R.drawable.radio_selected);
		imgUnselected = parent.getResources().getDrawable(
				R.drawable.radio_no_selected);
	}

	/**
	 * Holds one cart row's bound views, the CartData shown in it, and the numEnable flag.
	 */
	class ViewHolder {
		@BindView(R.id.lr_cart)
		RelativeLayout rlCart;
		@BindView(R.id.iv_select)
		ImageView ivSelect;
		@BindView(R.id.iv_thumbnail)
		ImageView ivThumbnail;
		@BindView(R.id.tv_product)
		TextView tvProduct;
		@BindView(R.id.tv_price)
		TextView tvPrice;
		@BindView(R.id.tv_desc)
		TextView tvDesc;
		@BindView(R.id.iv_add)
		ImageView ivAdd;
		@BindView(R.id.iv_del)
		ImageView ivDel;
		@BindView(R.id.edt_number)
		EditText edtNumber;
		@BindView(R.id.tv_coupon_price)
		TextView tvCouponPrice;
		@BindView(R.id.ll_hint)
		LinearLayout llHint;
		@BindView(R.id.tv_original)
		TextView tvOriginal;
		@BindView(R.id.tv_original_price)
		TextView tvOriginalPrice;
		@BindView(R.id.lo_upgarade)
		LinearLayout loUpgrade;

		private CartData cartData;
		private boolean numEnable;// 初始化时数量变化不用触发onChange逻辑

        public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		public void addUpgradeView(View v){
			loUpgrade.addView(v);
		}
	}

	/**
	 * 初始化升级
	 */
	private void initUpgradeHolder(ViewHolder holder, CartData cartData) {
		List<RecommendDate.Recommend> recommendDates = cartData.recommendDateList;
		if (recommendDates == null || 0 == recommendDates.size()) {
			return;
		}
		// Only a list of exactly two recommendations builds a view. Null, empty, one, or three or
		// more leave the row with no upgrade options.
		switch (recommendDates.size()) {
			case 2:
				initUpgrade2(recommendDates, holder, cartData);
				break;
			default:
				break;
		}
	}

	class ItemCartUpgrad1ViewHolder {
		@BindView(R.id.cartUpgradeRadio)
		ImageView cartUpgradeRadio;

		public ItemCartUpgrad1ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	class ItemCartUpgrad2ViewHolder {
		@BindView(R.id.cartUpgradeRadio)
		ImageView cartUpgradeRadio;
		@BindView(R.id.cartUpgradeRadio1)
		ImageView cartUpgradeRadio1;

		@BindView(R.id.tv_product)
		TextView tvProduct;
		@BindView(R.id.tv_price)
		TextView tvPrice;
		@BindView(R.id.tv_product1)
		TextView tvProduct1;
		@BindView(R.id.tv_price1)
		TextView tvPrice1;
		@BindView(R.id.tv_detail)
		TextView tvDetail;
		@BindView(R.id.tv_detail1)
		TextView tvDetail1;

		/**
		 * Index of the chosen option: 0 or 1, or -1 when none is chosen. initUpgrade2 sets it to
		 * -1 before any click.
		 */
		int selectIdx;
		List<Recommend> recommends;
		public ItemCartUpgrad2ViewHolder(View view, List<Recommend> recommends) {
			this.recommends = recommends;
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Inflates item_cart_upgrade2 without a parent and wires both radios as a toggle pair. It
	 * appends the view to the row's container, then fills each option's name and price and points
	 * its detail link at CartItemUpgradeActivity. recommendDates must hold at least two entries.
	 */
	private void initUpgrade2(List<RecommendDate.Recommend> recommendDates, ViewHolder holder, CartData cartData) {
		View upgradeView = LayoutInflater.from(parent.getActivity()).inflate(R.layout.item_cart_upgrade2, null);
		ItemCartUpgrad2ViewHolder upgrad2ViewHolder = new ItemCartUpgrad2ViewHolder(upgradeView, recommendDates);
		upgrad2ViewHolder.selectIdx = -1;
		// Clears option 1's icon and cartData.attribute_id, then toggles option 0. If it was
		// chosen, nothing is left chosen and attribute_id stays -1; otherwise it becomes chosen
		// with its recommendation's attribute_id. Example: selectIdx 1, tap this radio → radio1
		// unselected, radio0 selected, selectIdx 0.
		upgrad2ViewHolder.cartUpgradeRadio.setOnClickListener(v -> {
			Recommend recommend = upgrad2ViewHolder.recommends.get(0);
			cartData.attribute_id = -1;
			upgrad2ViewHolder.cartUpgradeRadio1.setImageDrawable(imgUnselected);
			if (upgrad2ViewHolder.selectIdx == 0) {
				upgrad2ViewHolder.cartUpgradeRadio.setImageDrawable(imgUnselected);
				cartData.attribute_id = -1;
				upgrad2ViewHolder.selectIdx = -1;
			} else {
				upgrad2ViewHolder.cartUpgradeRadio.setImageDrawable(imgSelected);
				cartData.attribute_id = recommend.attribute_id;
				upgrad2ViewHolder.selectIdx = 0;
			}
		});
		// Same toggle as option 0, for index 1 with recommends.get(1).
		upgrad2ViewHolder.cartUpgradeRadio1.setOnClickListener(v -> {
			Recommend recommend = upgrad2ViewHolder.recommends.get(1);
			cartData.attribute_id = -1;
			upgrad2ViewHolder.cartUpgradeRadio.setImageDrawable(imgUnselected);
			if (upgrad2ViewHolder.selectIdx == 1) {
				upgrad2ViewHolder.cartUpgradeRadio1.setImageDrawable(imgUnselected);
				cartData.attribute_id = -1;
				upgrad2ViewHolder.selectIdx = -1;
			} else {
				upgrad2ViewHolder.cartUpgradeRadio1.setImageDrawable(imgSelected);
				cartData.attribute_id = recommend.attribute_id;
				upgrad2ViewHolder.selectIdx = 1;
			}
		});
		holder.addUpgradeView(upgradeView);

		Recommend recommend = recommendDates.get(0);
		upgrad2ViewHolder.tvProduct.setText(recommend.comment);
		// Shows the price difference product_price2 minus product_price. Example: 30 and 20 give
		// 10, which MathUtil.decimalFormat then formats.
		upgrad2ViewHolder.tvPrice.setText(MathUtil.decimalFormat(recommend.product_price2 - recommend.product_price));
		// Sends works_id and the row's current attribute.attribute_id, with this option's
		// attribute_id as attribute_id2. The values are read at click time, but recommend is fixed
		// when the view is built.
		upgrad2ViewHolder.tvDetail.setOnClickListener(v -> {
			int attribute_id = cartData.attribute.attribute_id;
			int attribute_id2 = recommend.attribute_id;
			Intent it = new Intent(parent.getBaseActivity(), CartItemUpgradeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("works_id", cartData.works_id);
			bundle.putInt("attribute_id", attribute_id);
			bundle.putInt("attribute_id2", attribute_id2);
			it.putExtras(bundle);
			parent.getBaseActivity().startActivity(it);
		});

		Recommend recommend1 = recommendDates.get(1);
		upgrad2ViewHolder.tvProduct1.setText(recommend1.comment);
		upgrad2ViewHolder.tvPrice1.setText(MathUtil.decimalFormat(recommend1.product_price2 - recommend1.product_price));
		// Same as option 0's link, but with recommend1's attribute_id as attribute_id2.
		upgrad2ViewHolder.tvDetail1.setOnClickListener(v -> {
			int attribute_id = cartData.attribute.attribute_id;
			int attribute_id2 = recommend1.attribute_id;
			Intent it = new Intent(parent.getBaseActivity(), CartItemUpgradeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("works_id", cartData.works_id);
			bundle.putInt("attribute_id", attribute_id);
			bundle.putInt("attribute_id2", attribute_id2);
			it.putExtras(bundle);
			parent.getBaseActivity().startActivity(it);
		});
	}

	class ItemCartUpgrad3ViewHolder {
		@BindView(R.id.cartUpgradeRadio)
		ImageView cartUpgradeRadio;
		@BindView(R.id.cartUpgradeRadio1)
		ImageView cartUpgradeRadio1;
		@BindView(R.id.cartUpgradeRadio2)
		ImageView cartUpgradeRadio2;

		public ItemCartUpgrad3ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * 根据购物车数据的变化，修改对应的显示
	 */
	private void onCartChange(ViewHolder holder) {
		if (holder.cartData.is_selected) {
			holder.ivSelect.setImageDrawable(imgSelected);
		} else {
			holder.ivSelect.setImageDrawable(imgUnselected);
		}

		// The delete icon is dark only while buy_number exceeds 1, so a quantity of 1 shows the
		// gray one.
		if(holder.cartData.buy_number > 1) {
			holder.ivDel.setImageDrawable(imgEnable);
		} else {
			holder.ivDel.setImageDrawable(imgDisable);
		}

		// numEnable is false only for the duration of setText, so anything reading it during that
		// text change sees a programmatic write.
		holder.numEnable = false;
		holder.edtNumber.setText(String.valueOf(holder.cartData.buy_number));
		holder.numEnable = true;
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
		// The position doubles as the id, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Returns convertView as given, which is null when no recycled view is passed.
		return convertView;
	}
}
