/*
 * Shows upgrade details for one cart item as a Weex page. It reads works_id and selectIdx from the
 * launching intent, takes attribute_id from the saved cart entry with that works_id, and renders
 * the upgradeProduct script with those three values. The title buttons open a fixed share dialog
 * and the chat screen.
 */
package cn.ixterix.main.cart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.ShareData;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.main.message.ChatActivity;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车商品升级详情
 */
public class CartItemUpgradeActivity extends WeexActivity {
	/**
	 * attribute_id stays 0 when no saved entry matches works_id.
	 */
	private int works_id, attribute_id, selectIdx;
	private CartData cartData;

	@BindView(R.id.iv_title_service)
	ImageView ivTitelService;

	@BindView(R.id.iv_title_share)
	ImageView ivTitelShare;

	@OnClick(R.id.iv_title_share)
	void onClickShare() {
		ShareData shareData = new ShareData();
		shareData.share_url="http://static.printshop.example/shop/0/product/1129.jpg?1619426260";
		shareData.share_title="萤火虫相框灯";
		shareData.share_type=1;
		shareData.share_description="萤火虫相框灯";
		shareData.share_thumb="http://static.printshop.example/shop/0/product/1129_thumb.jpg?1619426260";
		ShareDialog shareDialog=new ShareDialog(this,shareData);
		// The activity itself receives the share callbacks.
		shareDialog.setShareListener(this);
		shareDialog.show();
	}

	@OnClick(R.id.iv_title_service)
	void onClickGoService() {
		Intent it = new Intent(this, ChatActivity.class);
		startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_upgrade_detail);
		initData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		// getExtras must be non-null here. getInt returns 0 for an absent key, for example
		// selectIdx when the caller did not put it.
		works_id = extras.getInt("works_id");
		selectIdx = extras.getInt("selectIdx");
		for (CartData cartData : FileUtil.readCarts()) {
			// If several saved entries share works_id, the last one in the list wins.
			if (cartData.works_id == works_id) {
				this.cartData = cartData;
				attribute_id = cartData.attribute_id;
			}
		}

		setTitleText(R.string.cart_item_upgrade_desc);
		getDetails();
	}

	private void getDetails() {
		// Rendering is skipped when getCurrentUser returns null.
		if (getCurrentUser() == null) {
			return;
		}
		Map<String, Object> optionsMap = new HashMap<>();
		optionsMap.put("attribute_id", attribute_id);
		optionsMap.put("works_id", works_id);
		optionsMap.put("selectIdx", selectIdx);
		renderCache("https://weex.printshop.example/v3/dist/upgradeProduct.js", optionsMap);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
