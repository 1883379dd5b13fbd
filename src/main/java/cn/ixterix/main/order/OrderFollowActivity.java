/*
 * Shows the tracking for one order. onCreate sets the layout, then initData reads order_id and
 * order_state from the launching intent, and orderFollow posts the current user's id, token and
 * the order id to "/order/trace". When the response arrives, the top views get the main shipment's
 * state, comment, number and carrier, and the main ListView gets its records. The container then
 * gets a header row and a ListView for each entry in sub_trace. Every ListView is sized by
 * measuredListAdapterItemHeight so all of its rows show at once. Two of the three copy actions
 * require order_state 4 or 5, while onClickGetConfirmCode copies in any state.
 */
package cn.ixterix.main.order;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.OrderTrackData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.DisplayUtil;

public class OrderFollowActivity extends BaseActivity {
	/**
	 * These view fields are filled from the layout by OrderFollowActivity_ViewBinding and cleared
	 * in its unbind. They are package-private so that class can assign them.
	 */
	TextView shippingState;
	TextView comment;
	ListView lvOrderFollow;
	LinearLayout container;
	ImageView ivImageCopy;
	TextView tvFollowNum;
	TextView tvFollowCompany;
	/**
	 * Both values come from intent extras and are 0 when the extra is absent. order_state only
	 * decides whether copying is offered.
	 */
	private int order_id;
	private int order_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_follow);
		initData();
	}

	/**
	 * A non-positive order_id, including the default 0 for a missing extra, sends no request.
	 * Instead it shows a one-button dialog whose button closes the dialog and finishes the
	 * activity.
	 */
	private void initData() {
		setTitleText(R.string.order_follow);
		order_id = getIntent().getIntExtra("order_id", 0);
		order_state = getIntent().getIntExtra("order_state", 0);
		if (order_id > 0) {
			orderFollow();
		} else {
			NormalDialog dialog = showDialog("\u77e5\u9053\u4e86", "\u63d0\u793a", true, "\u8ba2\u5355id\u9519\u8bef");
			dialog.setOnBtnClickL(() -> {
				dialog.dismiss();
				finish();
			});
		}
	}


	/**
	 * Bound to iv_copy. It copies the shipping number currently shown in tvFollowNum, but only in
	 * states 4 or 5, so in other states the click does nothing.
	 */
	void OnClickCopy() {
		if (order_state == 4 || order_state == 5) {
			ClipboardManager cm = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
			cm.setText(tvFollowNum.getText());
			showMessage("\u5df2\u590d\u5236\u7269\u6d41\u5355\u53f7");
		}
	}

	/**
	 * Returns silently when no user is logged in. The listener fills the views in a fixed order:
	 * top views first, then the main list, then one block per sub-shipment appended to container
	 * in response order.
	 */
	private void orderFollow() {
		final UserData u = getCurrentUser();
		if (u == null)
			return;
		HttpParams params = new HttpParams();
		params.add("user_id", u.user_id);
		params.add("user_token", u.user_token);
		params.add("order_id", order_id);
		sendRequest("/order/trace", params, new DataListener<OrderTrackData>() {
			@Override
			public void onReceive(OrderTrackData data) {
				if (data != null) {
					shippingState.setText(data.shipping_state);
					comment.setText(data.comment);
					tvFollowNum.setText(data.shipping_no);
					tvFollowCompany.setText(data.shipping_name);
					// The copy icon appears only when there is a non-empty comment and the same
					// state check that OnClickCopy uses passes.
					if (!data.comment.isEmpty() && (order_state == 4 || order_state == 5)) {
						ivImageCopy.setVisibility(View.VISIBLE);
					} else {
						ivImageCopy.setVisibility(View.GONE);
					}
				}
				if (data == null) {
					return;
				}
				// The main list is measured right after setAdapter, because
				// measuredListAdapterItemHeight reads the rows through the adapter.
				OrderFollowAdapter adapter = new OrderFollowAdapter(OrderFollowActivity.this, data.data);
				lvOrderFollow.setAdapter(adapter);
				measuredListAdapterItemHeight(lvOrderFollow);
				// One header row and one record list per sub-shipment
				for (final OrderTrackData orderTrackData : data.sub_trace) {
					LinearLayout linearLayout = new LinearLayout(OrderFollowActivity.this);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// This top margin is 100 raw pixels, while the padding below is converted from
					// dp.
					params1.topMargin = 100;
					linearLayout.setLayoutParams(params1);
					linearLayout.setPadding(
							DisplayUtil.dip2px(OrderFollowActivity.this, 14),
							DisplayUtil.dip2px(OrderFollowActivity.this, 16),
							DisplayUtil.dip2px(OrderFollowActivity.this, 0),
							DisplayUtil.dip2px(OrderFollowActivity.this, 16)
					);
					linearLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					// These local views shadow the fields of the same name, so the top views set
					// earlier are not touched here.
					TextView shippingState = new TextView(OrderFollowActivity.this);
					LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					viewParams.leftMargin = DisplayUtil.dip2px(OrderFollowActivity.this, 7);
					viewParams.rightMargin = DisplayUtil.dip2px(OrderFollowActivity.this, 4);
					shippingState.setLayoutParams(viewParams);
					shippingState.setTextColor(getResources().getColor(R.color.text_red_color));
					shippingState.setTextSize(15);
					shippingState.setText(orderTrackData.shipping_state);

					TextView comment = new TextView(OrderFollowActivity.this);
					LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					comment.setLayoutParams(commentParams);
					comment.setTextColor(getResources().getColor(R.color.color_4d4d4d));
					comment.setTextSize(13);
					comment.setText(orderTrackData.comment);

					ImageView imageCopy = new ImageView(OrderFollowActivity.this);
					imageCopy.setImageDrawable(getResources().getDrawable(R.drawable.copy_icon));
					int size = DisplayUtil.dip2px(OrderFollowActivity.this, 12);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(size, size);
					params2.setMargins(DisplayUtil.dip2px(OrderFollowActivity.this, 10),
							DisplayUtil.dip2px(OrderFollowActivity.this, 5),
							0,
							0);
					imageCopy.setLayoutParams(params2);

					if (!orderTrackData.comment.isEmpty() && (order_state == 4 || order_state == 5)) {
						imageCopy.setVisibility(View.VISIBLE);
					} else {
						imageCopy.setVisibility(View.GONE);
					}

					linearLayout.addView(shippingState);
					linearLayout.addView(comment);
					linearLayout.addView(imageCopy);

					// The whole header row is clickable, and it copies this sub-shipment's comment
					// rather than the number shown in tvFollowNum.
					linearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (order_state == 4 || order_state == 5) {
								ClipboardManager cm = (ClipboardManager) OrderFollowActivity.this.getSystemService(OrderFollowActivity.this.CLIPBOARD_SERVICE);
								cm.setText(orderTrackData.comment);
								showMessage("\u5df2\u590d\u5236\u7269\u6d41\u5355\u53f7");
							}
						}
					});
					container.addView(linearLayout);

					ListView listView = new ListView(OrderFollowActivity.this);
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params3.topMargin = 100;
					params3.bottomMargin = 100;
					listView.setLayoutParams(params3);
					listView.setPadding(DisplayUtil.dip2px(OrderFollowActivity.this, 21),
							DisplayUtil.dip2px(OrderFollowActivity.this, 14),
							0,
							DisplayUtil.dip2px(OrderFollowActivity.this, 60));
					listView.setBackgroundColor(getResources().getColor(R.color.white_color));
					listView.setDivider(null);
					// With a 60dp bottom padding and clipping to padding turned off, rows can draw
					// into the padded area.
					listView.setClipToPadding(false);
					listView.setAdapter(new OrderFollowAdapter(OrderFollowActivity.this, orderTrackData.data));
					container.addView(listView);
					// This runs after addView, so getLayoutParams returns params3, and its height
					// is then replaced with the summed row height.
					measuredListAdapterItemHeight(listView);
				}
			}
		});
	}

	/**
	 * Gives a ListView the full height of its rows so it does not scroll inside the page. For each
	 * row it inflates a fresh view, measures it with unspecified specs, and adds the row height,
	 * the divider height and an extra 18dp. For example, with 3 rows of 100px, no divider and 18dp
	 * coming to 36px, the total is 3 × (100 + 0 + 36) = 408px. An empty adapter gives height 0,
	 * and a missing adapter leaves the height unchanged. Callers ignore the return value.
	 */
	private int measuredListAdapterItemHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int defHeight = listView.getDividerHeight();
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			totalHeight += defHeight;
			totalHeight += DisplayUtil.dip2px(OrderFollowActivity.this, 18);
		}
		// The ListView must already have layout params at this point. The main list gets them from
		// the layout file, and each sub list gets them from params3.
		ViewGroup.LayoutParams getlayoutparams = listView.getLayoutParams();
		getlayoutparams.height = totalHeight;
		listView.setLayoutParams(getlayoutparams);
		return totalHeight;
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Bound to tv_follow_copy. Unlike OnClickCopy, it has no state check, and the message it shows
	 * includes the copied number.
	 */
	void onClickGetConfirmCode() {
		ClipboardManager cm = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
		cm.setText(tvFollowNum.getText());
		showMessage("\u5df2\u590d\u5236\u7269\u6d41\u5355\u53f7:" + tvFollowNum.getText());
	}

}
