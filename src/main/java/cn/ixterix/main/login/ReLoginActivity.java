/*
 * Lets a returning user sign in with the number the SIM reports, with another number through
 * LoginActivity, or through QQ, WeChat or Weibo authorization from the Umeng SDK. Each sign-in
 * handler first checks privacy consent and stops if the dialog had to be shown. It then records a
 * user type in the shared userType field and posts to /user/login; the social paths go through
 * MyAuthListener, which stores the platform id before getUserInfo sends it. Every login response
 * lands in onUserLogin, which either opens the binding screen or saves the user, writes a welcome
 * message and closes with RESULT_OK.
 */
package cn.ixterix.main.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.MessageData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserActiveData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.ZoneData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.Utility;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class ReLoginActivity extends BaseActivity {

    /**
     * Login type sent to the server and copied onto the returned user: the click handlers set 7
     * for the SIM number, 1 for QQ, 2 for WeChat and 3 for Weibo. It must be set before the
     * asynchronous response reaches onUserLogin.
     */
    private int userType;
    /**
     * Platform user id from the authorization result: WeChat's "openid", or "uid" for the other
     * platforms; getUserInfo reads it right after MyAuthListener sets it.
     */
    private String userOpenID;
    private TelephonyManager telephonyManager;
    TextView tvLocalMobile;
    /**
     * SIM number used by the local-phone login; it stays empty when the permission check fails or
     * the SIM reports no number.
     */
    private String strLocalMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_relogin);
        initData();
    }


    /**
     * Shows the masked SIM number, then runs the consent check. tvLocalMobile is used here, so the
     * view binding must already have assigned it.
     */
    private void initData() {
        String lastphone = PrefHelper.readObject("lastMobile", String.class);
        strLocalMobile = getNativePhoneNumber();
        String strHideLocalMobile = doPhoneHide(strLocalMobile);
        tvLocalMobile.setText(strHideLocalMobile);
        showPrivacyDialog();
    }

    /**
     * Returns getLine1Number only when the phone-state permission check passes and the value is
     * non-empty; otherwise it returns an empty string, never null. When permission is held but no
     * number is reported, it also opens LoginActivity and finishes this screen.
     */
    public String getNativePhoneNumber() {
        String phoneNumber = "";
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (checkReadPermission(Manifest.permission.READ_PHONE_STATE, PHONE_PERMISSION)) {
            String strPhone = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(strPhone)) {
                phoneNumber = strPhone;
            }else{
                Intent intent = new Intent(ReLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
        return phoneNumber;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the lookup when the phone-state permission request returns. A denial sends the
        // user to LoginActivity and closes this screen.
        if (requestCode == PHONE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                strLocalMobile = getNativePhoneNumber();
                String strHideLocalMobile = doPhoneHide(strLocalMobile);
                tvLocalMobile.setText(strHideLocalMobile);
            } else {
                Intent intent = new Intent(ReLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    // Shows the privacy dialog unless it has already been accepted; returns true if shown.
    private boolean showPrivacyDialog() {
        // Consent counts as current only when the stored Privacy flag is "1" and the stored
        // PrivacyVer equals the running version name. Accepting at 2.1 and then updating to 2.2
        // shows the dialog again. A true return makes the callers abandon the tap.
        String cVer = Utility.getAppVersionName(getApplicationContext());
        String aVer = PrefHelper.readObject("PrivacyVer", String.class);
        String aPri = PrefHelper.readObject("Privacy", String.class);
        if ("1".equals(aPri) && null != aVer && aVer.equals(cVer)) {
            return false;
        }
        new PrivacyDialog(ReLoginActivity.this).showSavingConsent(cVer);
        return true;
    }

    // Masks the fourth to seventh characters of the number with '*'.
    private String doPhoneHide(String phoneNumber) {
        // Index positions 3 to 6 become '*', so "13812345678" gives "138****5678". Strings shorter
        // than 4 characters come back unchanged. The input must not be null, which
        // getNativePhoneNumber guarantees.
        String hidePhoneNumber = "";
        for (int i = 0; i < phoneNumber.length(); i++) {
            if (i >= 3 && i < 7) {
                hidePhoneNumber += "*";
            } else {
                hidePhoneNumber += phoneNumber.charAt(i);
            }
        }
        return hidePhoneNumber;
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    /**
     * Posts user_type 7 with the SIM number and a fixed country code of 86. Source falls back to
     * the manifest channel only when no activation data is stored, and the referral fields are
     * sent only with that data.
     */
    void onClickLoginByLocalPhone() {
        if (showPrivacyDialog()) return;
        userType = 7;
        UserActiveData activeData = PrefHelper.readObject("userActive", UserActiveData.class);
        String source = (activeData == null) ? getChannelName() : activeData.source;
        HttpParams params = new HttpParams();
        params.add("user_type", 7);
        params.add("user_mobile", strLocalMobile);
        params.add("source", source);
        params.add("uuid", getAndroidId());
        params.add("country_code", "86");
        if (activeData != null) {
            params.add("shop_id", activeData.shop_id);
            params.add("agent_id", activeData.agent_id);
            params.add("invite_id", activeData.invite_id);
            params.add("keyword", activeData.keyword);
        }
        sendRequest("/user/login", params, new DataListener<UserData>() {

            @Override
            public void onReceive(UserData data) {
                onUserLogin(data);
            }
        });
    }

    void onClickLoginByOtherPhone() {
        if (showPrivacyDialog()) return;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Sets type 1, then asks the Umeng SDK for QQ profile data. The result comes back through
     * onActivityResult, which forwards to UMShareAPI, and then to MyAuthListener.
     */
    void onClickQQ() {
        if (showPrivacyDialog()) return;
        userType = 1;
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        if (!mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
            showMessage(R.string.message_qq_not_insalll);
            return;
        }
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, new MyAuthListener());
    }

    /**
     * Checks for the WeChat app before setting type 2, so when the app is missing, userType keeps
     * its previous value.
     */
    void onClickWechat() {
        if (showPrivacyDialog()) return;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            showMessage(R.string.message_wechat_not_insalll);
            return;
        }
        userType = 2;
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new MyAuthListener());
    }


    /**
     * Weibo uses type 3 and, unlike QQ and WeChat, has no installed-app check.
     */
    void onClickWeibo() {
        if (showPrivacyDialog()) return;
        userType = 3;
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, new MyAuthListener());
    }


    /**
     * Completion extracts the platform id and continues the login, and errors show the throwable's
     * message. Start and cancel do nothing, so no request is sent.
     */
    private class MyAuthListener implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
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
        public void onCancel(SHARE_MEDIA platform, int action) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            String message = t.getMessage();
            showMessage(message);
        }
    }


    /**
     * Sends the saved userType and userOpenID; the data map is not read. Source prefers a
     * non-empty activation source, otherwise the manifest channel, but it is added, with the
     * referral fields, only when activation data exists.
     */
    private void getUserInfo(SHARE_MEDIA platform, Map<String, String> data) {
        UserActiveData activeData = PrefHelper.readObject("userActive", UserActiveData.class);
        String source = (activeData != null && !TextUtils.isEmpty(activeData.source))
                ? activeData.source : getChannelName();
        HttpParams params = new HttpParams();
        params.add("user_type", userType);
        params.add("open_id", userOpenID);
        params.add("uuid", getAndroidId());
        if (activeData != null) {
            params.add("shop_id", activeData.shop_id);
            params.add("agent_id", activeData.agent_id);
            params.add("invite_id", activeData.invite_id);
            params.add("keyword", activeData.keyword);
            params.add("source", source);
        }
        sendRequest("/user/login", params, new DataListener<UserData>() {
            @Override
            public void onReceive(UserData data) {
                onUserLogin(data);
            }
        });
    }

    /**
     * A user_bind of 1 opens LoginBindActivity with the response serialized under "user" and
     * leaves this screen open. Any other value saves the user and last mobile, writes the welcome
     * message, returns RESULT_OK and closes the screen.
     */
    public void onUserLogin(UserData data) {
        data.user_type = userType;
        if (data.user_bind == 1) {
            Intent intent = new Intent(this, LoginBindActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", data);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            PrefHelper.save("userData", data);
            PrefHelper.save("lastMobile", data.user_mobile);
            String prefUserId = String.valueOf(data.user_id);
            saveWelcome();
            setResult(RESULT_OK);
            finish();
            // Called after finish, so the exit uses activity_close and the next screen has no
            // enter animation.
            overridePendingTransition(0, R.anim.activity_close);
        }
    }


    /**
     * A result code of 9999 with data carries a ZoneData under "zone". All other results reach the
     * base class and UMShareAPI, which delivers the social authorization results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 9999 && data != null) {
            ZoneData zone = (ZoneData) data.getSerializableExtra("zone");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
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
     * Passes a serialized PageData with blank share fields and shop 0 to PageActivity.
     */
    void onClickAgreement() {
        PageData page = new PageData();
        page.title = "用户协议";
        page.desc = "用户协议";
        page.url = "http://m.app.example/user/agreement";
        page.share_url = "";
        page.share_thumb = "";
        page.shop_id = 0;
        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    void onClickPrivacy() {
        PageData page = new PageData();
        page.title = "隐私协议";
        page.desc = "隐私协议";
        page.url = "http://m.app.example/user/privacy";
        page.share_url = "";
        page.share_thumb = "";
        page.shop_id = 0;
        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reads the UMENG_CHANNEL manifest meta-data. Returns null when the meta-data or key is
     * missing, or when the package lookup throws; that exception is logged rather than rethrown.
     */
    protected String getChannelName() {
        String channel = null;
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    channel = ai.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Every stored message of msg_type 0 gets its time reset to now. Only when none exists is a
     * new unread welcome appended, with a random UUID id. The whole list is written back, so
     * readMessages must return a non-null list.
     */
    protected void saveWelcome() {
        ArrayList<MessageData> messages = FileUtil.readMessages();
        MessageData welcome = new MessageData();
        boolean blFind = false;
        for (MessageData message : messages) {
            if (message.msg_type == 0) {
                blFind = true;
                welcome = message;
                welcome.msg_time = DateUtil.date2Str();
            }
        }
        if (!blFind) {
            welcome.msg_id = UUID.randomUUID().toString();
            welcome.msg_type = 0;
            welcome.msg_time = DateUtil.date2Str();
            welcome.title = "系统消息";
            welcome.content = "Hello，我是随手印，欢迎您的到来";
            welcome.read = false;
            welcome.order_id = 0;
            messages.add(welcome);
        }
        FileUtil.saveMessages(messages);
    }

}
