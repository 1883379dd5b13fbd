/*
 * Handles phone-number login. The screen checks privacy consent and the terms checkbox, then
 * passes the number to a code-confirmation screen or opens password login. MyAuthListener, once
 * registered with the share API, stores an open id in userOpenID, and getUserInfo posts it with
 * userType to "/user/login". onUserLogin then either opens a binding screen or saves the session
 * and closes with RESULT_OK. A soft-keyboard listener moves the logo's top margin so the form
 * stays visible while typing.
 */
package cn.ixterix.main.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserActiveData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.ZoneData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.KeyboardHelper;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.StringUtil;
import cn.ixterix.util.SystemUtil;
import cn.ixterix.util.Utility;
import cn.ixterix.widget.ClearEditText;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends UserBaseNewActivity {

    ImageView loginLogo;
    TextView loginByPwd;
    ClearEditText edtMobile;
    CheckBox readRadio;
    Button btnGetCode;

    /**
     * Set by MyAuthListener.onComplete and sent as open_id by getUserInfo, so it must be set
     * before that request.
     */
    private String userOpenID;
    /**
     * Sent as user_type and copied onto the returned user in onUserLogin. onClickLogin sets it to
     * 0.
     */
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set after the full-screen flags and before initData, which reads the bound views.
        setContentView( R.layout.activity_user_login );

        initData();
        return;
    }

    private void initData() {
        // The code button starts unclickable. loginStatus enables it once the mobile field has
        // text.
        btnGetCode.setClickable(false);

        // KeyboardHelper watches the root login layout and reports when the soft keyboard opens or
        // closes.
        KeyboardHelper keyboardHelper = new KeyboardHelper(findViewById(R.id.login_layout));
        keyboardHelper.addSoftKeyboardStateListener(new KeyboardHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                // The margin is in dp. On a notched screen the notch height, given in px, is
                // turned into dp and added. For example, if px2dip gives 40, the margin is 60 dp,
                // which dip2px then turns back into pixels.
                int margin = 20;

                if (SystemUtil.hasNotchInScreen(LoginActivity.this)) {
                    //超出高度
                    int heightOver = SystemUtil.getNotchSize(LoginActivity.this)[1];
                    margin = margin + DisplayUtil.px2dip(LoginActivity.this, heightOver);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginLogo.getLayoutParams();
                params.setMargins(0, DisplayUtil.dip2px(LoginActivity.this, margin), 0, 0);
                loginLogo.setLayoutParams(params);

            }

            @Override
            public void onSoftKeyboardClosed() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginLogo.getLayoutParams();
                // When the keyboard closes, the resting top margin of 75 dp comes back.
                params.setMargins(0, DisplayUtil.dip2px(LoginActivity.this, 75), 0, 0);
                loginLogo.setLayoutParams(params);
            }
        });

        // Checks consent as soon as the screen opens; the boolean result is ignored here.
        showPrivacyDialog();

        return;
    }

    // 判断是否需要弹隐私协议弹窗
    private boolean showPrivacyDialog() {
        // Returns true only when it shows the dialog, and callers then stop. A ticked checkbox
        // skips the check. Otherwise the dialog appears unless the stored "Privacy" value is "1"
        // and the stored "PrivacyVer" equals the current version name. After an app update the
        // versions differ, so the dialog comes back.
        if (readRadio.isChecked()) return false;
        // 当前应用版本
        String currentVersion = Utility.getAppVersionName(getApplicationContext());

        // 本地保存的隐私协议版本与同意状态
        String versionName = PrefHelper.readObject("PrivacyVer", String.class);
        String isAgree = PrefHelper.readObject("Privacy", String.class);

        if ("1".equals(isAgree) && versionName != null && versionName.equals(currentVersion)) {
            return false;
        }
        // Passes the current version name to the dialog.
        new PrivacyDialog(this).showSavingConsent(currentVersion);
        return true;
    }

    //短信验证码
    void onClickGetConfirmCode() {

        // The privacy check comes first. If the dialog is shown, nothing else happens on this
        // click.
        if (showPrivacyDialog())
            return;

        //手机号码检测
        if (!StringUtil.isMobileLength(edtMobile.getText().toString().trim()))
            return;

        // A number of the wrong length was already turned away without any message. An unticked
        // checkbox gets a prompt, and both of its buttons only dismiss it.
        if (!readRadio.isChecked()) {
            NormalDialog dialog = showDialog( "确认", "取消", "", false,"请先同意并勾选下方用户协议和隐私协议" );

            dialog.setOnBtnClickL(
                    () -> {
                        dialog.dismiss();
                    },
                    () -> {
                        dialog.dismiss();
                    }
            );
        } else {
            // The confirmation screen gets the trimmed number in the "phoneNumber" extra.
            Intent intent = new Intent(this, LoginConfirmCodeActivity.class);
            intent.putExtra("phoneNumber", edtMobile.getText().toString().trim());
            startActivity(intent);
        }
    }

    //输入密码登录
    void onClickRegister() {
        // Opens the password login screen without any extras.
        Intent intent = new Intent(this, LoginByPwdActivity.class);
        startActivity(intent);
    }

    //快速登陆
    void onClickLogin() {

        //隐私协议弹框
        if (showPrivacyDialog())
            return;

        // Resets userType to 0 and then checks the number. After the checks pass, this method only
        // hides the keyboard; no request is sent here.
        userType = 0;

        String phone = edtMobile.getText().toString().trim();

        if (phone.isEmpty()) {
            NormalDialog dialog = showDialog( "确认", "取消", "", false,"请输入正确的手机号码" );

            dialog.setOnBtnClickL(
                    () -> {
                        dialog.dismiss();
                    },
                    () -> {
                        dialog.dismiss();
                    }
            );
            return;
        } else if (!StringUtil.isMobileLength(phone)) {
            NormalDialog dialog = showDialog( "确认", "取消", "", false,getString(R.string.input_correct_phone) );

            dialog.setOnBtnClickL(
                    () -> {
                        dialog.dismiss();
                    },
                    () -> {
                        dialog.dismiss();
                    }
            );
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( edtMobile.getWindowToken(), 0); //强制隐藏键盘

        return;
    }

    /**
     * Re-checks whether the code button can be clicked.
     */
    void onFocusChangePhone(CharSequence s, int start, int before, int count){
        loginStatus();
    }

    /**
     * Handles share-API auth callbacks. onComplete reads the open id from "openid" for WEIXIN and
     * from "uid" for every other platform, then starts the login request.
     */
    private class MyAuthListener implements UMAuthListener {
        @Override
        public void onComplete( SHARE_MEDIA platform, int action, Map<String, String> data ) {
            if( platform == SHARE_MEDIA.WEIXIN )
                userOpenID = data.get( "openid" );
            else
                userOpenID = data.get( "uid" );

            getUserInfo( platform, data );
            return;
        }

        @Override
        public void onError( SHARE_MEDIA platform, int action, Throwable t ) {
            // Shows the Throwable's message. Cancel and start do nothing.
            String message = t.getMessage();
            showMessage( message );
            return;
        }

        @Override
        public void onCancel( SHARE_MEDIA platform, int i ) {
            return;
        }

        @Override
        public void onStart( SHARE_MEDIA platform ) {
            return;
        }

    }
    /**
     * source is the saved userActive source when it is not empty, and the channel name otherwise.
     * source and the shop, agent, invite and keyword fields are sent only when userActive exists.
     * For example, with no saved data only user_type, open_id and uuid are posted.
     */
    private void getUserInfo( final SHARE_MEDIA platform, Map<String, String> data ) {

        UserActiveData info = PrefHelper.readObject("userActive", UserActiveData.class);

        String source;
        if( info != null && !TextUtils.isEmpty( info.source ) )
            source = info.source;
        else
            source = getChannelName();

        HttpParams params = new HttpParams();
        params.add("user_type", userType );
        params.add("open_id", userOpenID );
        params.add("uuid", getAndroidId());
        if (info != null) {
            params.add("shop_id", info.shop_id);
            params.add("agent_id", info.agent_id);
            params.add("invite_id", info.invite_id);
            params.add("keyword", info.keyword);
            params.add("source",  source);
        }

        sendRequest( "/user/login", params, new DataListener<UserData>() {
            @Override
            public void onReceive( UserData data ) {
                onUserLogin( data );
                return;
            }
        } );
        return;
    }

    /**
     * Same rule as in ForgetActivity, but the dimmed alpha is 0.75 and it reads the mobile field.
     */
    private void loginStatus() {
        if (edtMobile.getText().toString().trim().equals("")) {
            btnGetCode.setAlpha(0.75f);
            btnGetCode.setClickable(false);
        } else {
            btnGetCode.setAlpha(1);
            btnGetCode.setClickable(true);
        }

        return;
    }

    /**
     * When user_bind is 1, the user is serialized into the binding screen and this activity stays
     * open, with nothing saved. Otherwise the user and mobile are stored, the welcome state is
     * saved, RESULT_OK is set and the screen closes.
     */
    public void onUserLogin(UserData user) {
        user.user_type = userType;
        if (user.user_bind == 1) {

            // 绑定页面
            Intent intent = new Intent(LoginActivity.this, LoginBindActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }

        // 保存用户登录信息
        PrefHelper.save("userData", user);
        PrefHelper.save("lastMobile", user.user_mobile);

        String username = String.valueOf(user.user_id);

        // 保存欢迎状态
        saveWelcome();

        // 返回
        setResult(RESULT_OK);
        finish();
        // 界面退出切换动画
        overridePendingTransition( 0, R.anim.activity_close );
        return;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // A result code of 9999 with data returns early, so neither super nor the share API sees
        // that result.
        if (resultCode == 9999 && null != data) {
            ZoneData info = (ZoneData) data.getSerializableExtra("zone");
            return;
        }
        super.onActivityResult( requestCode, resultCode, data );
        // Passing results to the share API lets it deliver third-party auth outcomes to its
        // listeners.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data );
        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        return;
    }

    /**
     * Builds a PageData for the user agreement, with empty share fields and shop_id 0, and opens
     * it in PageActivity as a serialized "page" extra.
     */
    void onClickAgreement() {
        PageData page = new PageData();
        page.title = "用户协议";
        page.desc = "用户协议";
        page.url =  "http://m.shop.example/user/agreement";
        page.share_url = "";
        page.share_thumb = "";
        page.shop_id = 0;
        Intent intent = new Intent( LoginActivity.this, PageActivity.class );
        Bundle bundle = new Bundle();
        bundle.putSerializable( "page", page );
        intent.putExtras( bundle );
        startActivity( intent );
    }

    /**
     * Works like onClickAgreement, but with the privacy-policy title, description and URL.
     */
    void onClickPrivacy() {
        PageData page = new PageData();
        page.title = "隐私协议";
        page.desc = "隐私协议";
        page.url =  "http://m.shop.example/user/privacy";
        page.share_url = "";
        page.share_thumb = "";
        page.shop_id = 0;
        Intent intent = new Intent( LoginActivity.this, PageActivity.class );
        Bundle bundle = new Bundle();
        bundle.putSerializable( "page", page );
        intent.putExtras( bundle );
        startActivity( intent );
    }
}
