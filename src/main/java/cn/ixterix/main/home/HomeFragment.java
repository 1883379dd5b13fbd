/*
 * Home tab fragment that, once its layout is set, renders a Weex script through WeexFragment's
 * renderCache. It picks a shop-specific script for users with a shop and a default script
 * otherwise.
 */
package cn.ixterix.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixterix.R;
import cn.ixterix.data.UserData;
import cn.ixterix.main.common.WeexFragment;

public class HomeFragment extends WeexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(inflater, container, R.layout.fragment_home);

        initData();

        return view;

    }

    private void initData() {

        if (!isAdded()) return;

        UserData user = getUser();

        String path;

        // A logged-in user with shop_id 12 gets the script named 12.js under the shop directory; a
        // null user or a shop_id of 0 or less gets the default index script.
        if (user!=null && user.shop_id > 0)
            path = "https://weex.app.example/v3/dist/shop/" + user.shop_id + ".js";
        else
            path = "https://weex.app.example/v3/dist/index1.js";

        renderCache(path, null);

    }

    private void getUserData() {

        UserData user = getUser();

        if (user==null || user.user_id <= 0) return;

    }

    @Override
    public void onRender() {
        getUserData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
