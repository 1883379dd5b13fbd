/*
 * Loads the saved cart from storage and fills in a missing image for each entry. It then hands the
 * list, with the user's ids and token, to a remote Weex cart page through renderCache.
 * initRecommendsData can first post the cart's works to /attribute/recommend, attach each returned
 * recommendation list to the CartData with the matching works id, and then render. Rendering is
 * skipped when getUser returns null.
 */
package cn.ixterix.main.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.RecommendDate;
import cn.ixterix.data.RecommendWorksDate;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexFragment;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class CartFragment extends WeexFragment {
	private List<CartData> cartDatas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater, container, R.layout.activity_cart_weex);
		initData();
		return view;
	}

	private void getDetails() {
		UserData user = getUser();
		if (user == null) {
			return;
		}
		Map<String, Object> optionsMap = new HashMap<>();
		optionsMap.put("user_id", user.user_id);
		optionsMap.put("shop_id", user.shop_id);
		optionsMap.put("user_token", user.user_token);
		optionsMap.put("cartDatas", cartDatas);
		// The cart list itself goes into the options, so the page gets whatever img and
		// recommendDateList values are set by then.
		renderCache("https://weex.printshop.example/v3/dist/cart.js", optionsMap);
	}

	private void initData() {
		cartDatas = FileUtil.readCarts();
		for (CartData cartData : cartDatas) {
			if (cartData.img == null) {
				if (cartData.works != null) {
					cartData.img = cartData.works.works_image;
				} else {
					int works_id = cartData.works_id;
					File imgFile = new File(DirUtil.worksDir(works_id).getAbsolutePath() + "/p0.jpg");
					if (new File(DirUtil.worksDir(works_id).getAbsolutePath() + "/p0.png").exists()) {
						imgFile = new File(DirUtil.worksDir(works_id).getAbsolutePath() + "/p0.png");
					}
					cartData.img = "file://" + imgFile.getAbsolutePath();
				}
			}
		}
		getDetails();
	}

	private String getWorks() {
		JSONArray works = new JSONArray();
		for (CartData cartData : cartDatas) {
			JSONObject params = new JSONObject();
			// The works object's id takes precedence over the entry's own works_id; onReceive
			// matches responses by the same rule.
			int works_id = cartData.works != null ? cartData.works.works_id : cartData.works_id;
			try {
				params.put("id", works_id);
				params.put("unit", cartData.unit_number);
				params.put("num", cartData.buy_number);
				params.put("coupon", 0);
				// attribute_id2 is sent only for a positive chosen upgrade, so the -1 left by a
				// cleared radio omits it.
				if (cartData.attribute_id > 0)
					params.put("attribute_id2", cartData.attribute_id);

			} catch (JSONException e) {
				// A put failure is logged and the partly filled object is still appended.
				e.printStackTrace();
			}
			works.put(params);
		}
		return works.toString();
	}

	public void resetCart() {
		// Resets the Weex view, then reloads the saved cart and renders it again through initData.
		resetWeex();
		initData();
		for (CartData cartData : cartDatas) {
			if (cartData.img == null) {
				if (cartData.works != null) {
					cartData.img = cartData.works.works_image;
				} else {
					int works_id = cartData.works_id;
					File imgFile = new File(DirUtil.worksDir(works_id).getAbsolutePath() + "/p0.jpg");
					if (new File(DirUtil.worksDir(works_id).getAbsolutePath() + "/p0.png").exists()) {
						imgFile = new File(DirUtil.worksDir(works_id).getAbsolutePath() + "/p0.png");
					}
					cartData.img = "file://" + imgFile.getAbsolutePath();
				}
			}
		}
	}

	public void initRecommendsData(List<CartData> cartDatas) {
		// A null or empty list skips the request and renders directly.
		if (cartDatas == null || cartDatas.size() == 0) {
			getDetails();
		} else {
			UserData user = getUser();
			if (user == null) {
				return;
			}
			HttpParams params = new HttpParams();
			params.add("user_id", user.user_id);
			params.add("user_token", user.user_token);
			params.add("address_id", 0);
			params.add("works", getWorks());

			sendRequest("/attribute/recommend", params,
					new DataListener<RecommendWorksDate>() {
						@Override
						public void onReceive(RecommendWorksDate data) {
							// Each returned works entry is checked against every cart entry, so
							// entries sharing a works id all get the same list. A null or empty
							// response still leads to a render.
							if (data != null && data.works != null && data.works.size() > 0) {
								for (RecommendDate recommndDate : data.works) {
									for (CartData cartData : cartDatas) {
										int works_id = cartData.works != null ? cartData.works.works_id : cartData.works_id;
										if (recommndDate.id == works_id) {
											cartData.recommendDateList = recommndDate.recommends;
										}
									}
								}
							}
							getDetails();
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
