package cn.ixterix.main.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexFragment;

/**
 * 个人中心 (the "setting" tab): a Weex page given the stored user, like the other tabs.
 */
public class UserFragment extends WeexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(inflater, container, R.layout.fragment_user);

        renderCache("https://weex.app.example/v3/dist/user.js", null);

        return view;
    }
}
