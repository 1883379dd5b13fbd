/*
 * Shows the shopping cart as a Weex page. onCreate sets the layout, then reads the cart list and
 * the recommendation data from the launching intent. getDetails packs these, with the current
 * user's id, shop id and token, into one parameter map and passes it with the script address to
 * renderCache.
 */
package cn.ixterix.main.cart;

import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.GuessLikeDate;
import cn.ixterix.data.UserData;
import cn.ixterix.main.common.WeexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartWeexActivity extends WeexActivity {

    private ArrayList<CartData> cartDatas;
    private GuessLikeDate guessLikeDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_weex);
        initData();
    }

    private void initData() {
        setTitle("购物车");
        // getExtras gives null when the intent has no extras, which makes the next line fail, so
        // callers must always pass a bundle.
        Bundle bundle = getIntent().getExtras();
        cartDatas = (ArrayList<CartData>) bundle.getSerializable("cartDatas");
        guessLikeDate = (GuessLikeDate) bundle.getSerializable("guessLikeDate");
        getDetails();
    }

    private void getDetails() {
        UserData userData = getCurrentUser();
        // With no signed-in user no render is requested at all.
        if (userData == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userData.user_id);
        params.put("shop_id", userData.shop_id);
        params.put("user_token", userData.user_token);
        params.put("cartDatas", cartDatas);
        params.put("guessLikeDate", guessLikeDate);
        String weex = "https://weex.app.example/v3/dist/cart.js";
        renderCache(weex, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
