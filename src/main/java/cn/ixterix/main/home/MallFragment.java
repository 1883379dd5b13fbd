/*
 * Mall tab fragment that renders the mall Weex script each time it starts. On view creation it
 * fetches the logged-in user's data to switch the message icon between its unread and read looks.
 * Its message and search views are wired through MallFragment_ViewBinding, which calls
 * onClickMessage and OnClickSearch. The icon update runs in a network callback and reads
 * viewMessage, so it depends on the binding having set that field.
 */
package cn.ixterix.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.UserData;
import cn.ixterix.data.UserInfoData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexFragment;
import cn.ixterix.main.message.MessageActivity;
import cn.ixterix.main.product.ProductSearchActivity;
import cn.ixterix.util.DisplayUtil;

import com.tencent.bugly.crashreport.CrashReport;

public class MallFragment extends WeexFragment  {

    ImageView viewMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(inflater, container, R.layout.fragment_mall);

        getUserData();

        return view;

    }

    private void getUserData() {

        // if the fragment not add to activity
        if (!isAdded()) return;

        UserData user = getUser();
        // Anonymous users and non-positive ids skip the request, so the icon keeps the look the
        // layout gives it.
        if (user==null || user.user_id <= 0) return;

        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);

        sendRequest("/user/data", params, new DataListener<UserInfoData>() {
            @Override
            public void onReceive(UserInfoData userData) {

                try {
                    // A positive message_flag selects the 24 by 21 dp unread icon, and zero or
                    // negative selects the 22 by 21 dp one, so the width changes along with the
                    // drawable.
                    if (userData.message_flag>0)
                    {
                        ViewGroup.LayoutParams params = viewMessage.getLayoutParams();
                        params.width = DisplayUtil.dip2px(getBaseActivity(), 24);
                        params.height = DisplayUtil.dip2px(getBaseActivity(), 21);
                        viewMessage.setLayoutParams(params);
                        viewMessage.setBackgroundResource(R.drawable.main_message);
                    }
                    else
                    {
                        ViewGroup.LayoutParams params = viewMessage.getLayoutParams();
                        params.width = DisplayUtil.dip2px(getBaseActivity(), 22);
                        params.height = DisplayUtil.dip2px(getBaseActivity(), 21);
                        viewMessage.setLayoutParams(params);
                        viewMessage.setBackgroundResource(R.drawable.main_no_message);

                    }
                }
                catch (Exception e){
                    // An exception in the icon update is reported through CrashReport and
                    // swallowed instead of being thrown out of the callback.
                    CrashReport.postCatchedException(e);
                }

            }
        });
    }

    @Override
    public void onStart() {

        super.onStart();

        // Runs on every onStart, so returning to the tab renders the script again.
        String path = "https://weex.app.example/v3/dist/mall1.js";
        renderCache(path, null);

    }

    void onClickMessage(){
        if (!checkUser()) return;
        startActivity(new Intent(getBaseActivity(), MessageActivity.class));
    }

    void OnClickSearch(){
        startActivity(new Intent(getBaseActivity(), ProductSearchActivity.class));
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
