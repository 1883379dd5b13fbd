/*
 * Runs the password login screen. The login button becomes active only when both the mobile and
 * password fields hold non-blank text. A tap first checks privacy consent and the agreement
 * checkbox, then validates input and posts to "/user/login". Every login response goes to
 * onUserLogin, which either opens a binding screen or stores the user and closes. A third-party
 * auth listener fills userOpenID and posts the same request through getUserInfo, while the shared
 * userType field is written into whatever user data comes back.
 */
package cn.ixterix.main.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserActiveData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.KeyboardHelper;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.StringUtil;
import cn.ixterix.util.SystemUtil;
import cn.ixterix.util.Utility;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginByPwdActivity extends UserBaseNewActivity {
    EditText edtMobile;
    EditText edtPass;
    Button btnLogin;
    TextView loginByCode;
    ImageView loginLogo;
    ImageView passType;
    CheckBox readRadio;

    /**
     * Public and mutable, and passed through Html.fromHtml in onCreate, so it may carry simple
     * HTML markup for the password hint.
     */
    public static String HINT="请输入密码";
    /**
     * Sent as country_code with every mobile login.
     */
    public static String loginZone = "86";
    /**
     * Set by MyAuthListener.onComplete just before getUserInfo reads it, so it is only meaningful
     * after a completed third-party authorization.
     */
    private String userOpenID;
    /**
     * Written by onClickLogin (always 0) and copied into the returned UserData by onUserLogin, so
     * it must be set before a request is sent.
     */
    private int    userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_pwd);
        // initData reads the bound view fields, so they must already be set when it runs.
        initData();
        edtPass.setHint(Html.fromHtml(HINT));
    }



    protected void initData() {
        // The button starts disabled; loginStatus enables it once both fields have text.
        btnLogin.setClickable(false);

        KeyboardHelper keyboardHelper=new KeyboardHelper(findViewById(R.id.login_pwd_layout));
        keyboardHelper.addSoftKeyboardStateListener(new KeyboardHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Base top margin in dp. On a notched screen the notch height (getNotchSize index
                // 1) goes through px2dip and is added, and the dp total goes through dip2px when
                // applied.
                int margin = 20;
                if (SystemUtil.hasNotchInScreen(LoginByPwdActivity.this)) {
                    int[] arr = SystemUtil.getNotchSize(LoginByPwdActivity.this);
                    margin += DisplayUtil.px2dip(LoginByPwdActivity.this, arr[1]);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginLogo.getLayoutParams();
                params.setMargins(0, DisplayUtil.dip2px(LoginByPwdActivity.this, margin), 0, 0);
                loginLogo.setLayoutParams(params);
            }
            @Override
            public void onSoftKeyboardClosed() {
                // Restores the fixed 75 dp top margin that the keyboard-open handler replaced.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginLogo.getLayoutParams();
                params.setMargins( 0, DisplayUtil.dip2px(LoginByPwdActivity.this, 75), 0, 0);
                loginLogo.setLayoutParams(params);
            }
        });
        // Called once at startup and again from onClickLogin, so consent is checked even if the
        // first dialog was dismissed.
        showPrivacyDialog();
    }
    // Shows the privacy dialog unless it was already accepted; returns true if it was shown.
    private boolean showPrivacyDialog() {
        // A ticked agreement checkbox bypasses the stored-consent check entirely.
        if(readRadio.isChecked()) {
            return false;
        }
        String versionName = Utility.getAppVersionName(this.getApplicationContext());
        String preVer = PrefHelper.readObject("PrivacyVer", String.class);
        String agreeAgent = PrefHelper.readObject("Privacy", String.class);
        // Stored consent counts only if "Privacy" is "1" and "PrivacyVer" equals the current
        // version name, so any new version name brings the dialog back.
        if(agreeAgent != null && agreeAgent.equals("1") && preVer != null && preVer.equals(versionName)){
            return false;
        }
        new PrivacyDialog(this).showSavingConsent(versionName);
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    void onPassTypeClick()
    {
        Drawable hide=getResources().getDrawable(R.drawable.login_hide_pass);
        Drawable show=getResources().getDrawable(R.drawable.login_show_pass);
        // Works out the current state by comparing drawable constant states. If the hide icon is
        // showing, the field switches to plain text with the show icon; otherwise it goes back to
        // password masking.
        if(passType.getDrawable().getConstantState().equals(hide.getConstantState())){
            passType.setImageDrawable(show);
            edtPass.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            passType.setImageDrawable(hide);
            edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }
    void onClickAgreement()
    {
        // Opens the agreement in PageActivity through a serialized PageData under the "page" key,
        // with empty share fields and shop_id 0.
        PageData data = new PageData();
        data.title = "用户协议";
        data.desc = "用户协议";
        data.url = "http://m.shop.example/user/agreement";
        data.share_url = "";
        data.share_thumb = "";
        data.shop_id = 0;

        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", data);
        intent.putExtras(bundle);

        startActivity(intent);
    }
    /**
     * Only finishes this screen, returning to the activity beneath it.
     */
    void onClickLoginByCode()
    {finish();
    }

    void onClickForget()
    {
        Intent intent=new Intent(this,ForgetActivity.class);
        startActivity(intent);
    }
    void onClickPrivacy() {
        PageData data = new PageData();
        data.title = "隐私协议";
        data.desc = "隐私协议";
        data.url = "http://m.shop.example/user/privacy";
        data.share_url = "";
        data.share_thumb = "";
        data.shop_id = 0;

        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", data);
        intent.putExtras(bundle);

        startActivity(intent);
    }
    /**
     * Despite the name, the binding calls this from a text watcher on every edit to the mobile
     * field.
     */
    void onFocusChangePhone(CharSequence s, int start, int before, int count) {
        loginStatus();
    }

    void onFocusChangePass(CharSequence s, int start, int before, int count) {

        loginStatus();
    }

    /**
     * Both values are trimmed, so a field holding only spaces counts as empty and keeps the button
     * at 0.4 alpha and unclickable.
     */
    private void loginStatus() {
        String phone = edtMobile.getText().toString().trim();
        String pass = edtPass.getText().toString().trim();
        if (!phone.equals("") && !pass.equals("")) {
            btnLogin.setAlpha(1);
            btnLogin.setClickable(true);
        } else {
            btnLogin.setAlpha(0.4f);
            btnLogin.setClickable(false);

        }
    }

    void onClickLogin()
    {
        // The privacy dialog takes precedence; if it was shown, this tap does nothing more, and
        // the checkbox warning appears only on a later tap.
        if(showPrivacyDialog()){
            return;
        }
        if (!readRadio.isChecked()) {
            NormalDialog dialog = showDialog("确认", "取消", "", false, "请先同意并勾选下方用户协议和隐私协议");
            dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> dialog.dismiss());
            return;
        }
        userType = 0;
        loginByMobile();
    }

    private void loginByMobile()
    {
        final String pass  = edtPass.getText().toString().trim();
        final String phone = edtMobile.getText().toString().trim();
        // Checks run in order: empty phone, then StringUtil.isMobileLength, then a trimmed
        // password length of 6 to 20 (so "abc12" fails). Only the first failure is shown.
        if(phone.isEmpty()){
            NormalDialog dialog = showDialog("确认", "取消", "", false,  getString(R.string.input_correct_phone));
            dialog.setOnBtnClickL(()-> dialog.dismiss(), ()-> dialog.dismiss());
            return;
        }
        else if(!StringUtil.isMobileLength(phone)){
            NormalDialog dialog = showDialog("确认", "取消", "", false,  getString(R.string.input_correct_phone));
            dialog.setOnBtnClickL(()-> dialog.dismiss(), ()-> dialog.dismiss());
            return;
        }
        else if(pass.length()<6 || pass.length()>20){
            NormalDialog dialog = showDialog("确认", "取消", "", false,  getString(R.string.input_correct_validate_pass));
            dialog.setOnBtnClickL(()-> dialog.dismiss(), ()-> dialog.dismiss());
            return;
        }
        // Attribution source comes from the saved "userActive" record when present, otherwise from
        // the channel name. Its shop, agent, invite and keyword fields are sent only when the
        // record exists.
        UserActiveData active = PrefHelper.readObject("userActive", UserActiveData.class);
        String source;
        if(active == null){
            source = getChannelName();
        }
        else{
            source = active.source;
        }

        HttpParams params = new HttpParams();
        params.add("user_type", 0);
        params.add("user_mobile", phone);
        // The hash input is the phone followed by the untrimmed field text. For example, phone
        // 13800000000 with password abc123 gives MD5 of "13800000000abc123".
        params.add("password", MD5Util.stringMD5(phone+edtPass.getText()));
        params.add("source", source);
        params.add("uuid", this.getAndroidId()); // 设备号
        params.add("country_code", loginZone);
        if (active != null) {
            params.add("shop_id", active.shop_id);
            params.add("agent_id", active.agent_id);
            params.add("invite_id", active.invite_id);
            params.add("keyword", active.keyword);
        }

        sendRequest("/user/login", params, new DataListener<UserData>() {
            @Override
            public void onReceive(UserData data) {
                onUserLogin(data);
            }
        });
    }

    /**
     * When user_bind is 1, it opens LoginBindActivity with the user and returns without saving
     * anything or finishing. Otherwise it stores the user and last mobile, tags crash reports with
     * the user id, reports RESULT_OK, goes to the "setting" menu and closes with the close
     * animation.
     */
    public void onUserLogin(UserData data) {
        data.user_type = userType;
        if(data.user_bind == 1){
            Intent intent = new Intent(this, LoginBindActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", data);
            intent.putExtras(bundle);
            this.startActivity(intent);
            return;
        }
        PrefHelper.save("userData", data);
        PrefHelper.save("lastMobile", data.user_mobile);
        String id=String.valueOf(data.user_id);
        CrashReport.setUserId(getApplicationContext(),id);
        saveWelcome();
        setResult(RESULT_OK);
        gotoMenu("setting");
        finish();
        overridePendingTransition(0, R.anim.activity_close);

    }
    /**
     * Unlike loginByMobile, an empty saved source also falls back to the channel name, and source
     * is sent only when a "userActive" record exists. The platform and data arguments are not
     * read; the request uses the userOpenID and userType fields.
     */
    private void getUserInfo(final SHARE_MEDIA platform, final Map<String, String> data) {
        UserActiveData active = PrefHelper.readObject("userActive", UserActiveData.class);
        String source;
        if(active == null || TextUtils.isEmpty(active.source)){
            source = getChannelName();
        }
        else{
            source = active.source;
        }
        HttpParams params = new HttpParams();
        params.add("user_type", userType);
        params.add("open_id", userOpenID);
        params.add("uuid", this.getAndroidId());
        if(active != null) {
            params.add("shop_id", active.shop_id);
            params.add("agent_id", active.agent_id);
            params.add("invite_id", active.invite_id);
            params.add("keyword", active.keyword);
            params.add("source", source);
        }

        sendRequest("/user/login", params, new DataListener<UserData>() {
            @Override
            public void onReceive(UserData userData) {
                onUserLogin(userData);
            }
        });

    }

    /**
     * Takes the open id from "openid" for WEIXIN and from "uid" for every other platform, then
     * logs in through getUserInfo. Errors show the throwable's message, and start and cancel do
     * nothing.
     */
    private class MyAuthListener implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                userOpenID = data.get("openid");
            } else {
                userOpenID = data.get("uid");
            }
            getUserInfo(platform, data);
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            String msg=t.getMessage();
            showMessage(msg);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {}
    }
}
