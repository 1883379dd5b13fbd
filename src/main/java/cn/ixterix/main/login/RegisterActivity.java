/*
 * Registers an account from the phone, security code and password fields supplied by
 * UserBaseActivity. The register button is enabled only while all three trimmed fields are
 * non-empty and the agreement box is ticked. Tapping it checks the password rule, then posts
 * /user/register. Success saves the returned user, opens the setting menu and closes this screen.
 */
package cn.ixterix.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.ixterix.R;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.MatcherUtil;
import cn.ixterix.util.PrefHelper;

public class RegisterActivity extends UserBaseActivity {

    CheckBox regRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(R.string.user_register);
        pass.setHint(Html.fromHtml(HINT));
    }

    void onChangedregRadio(CompoundButton buttonView, boolean isChecked) {
        buttonStatus();
    }

    @Override
    void onClickLogin() {
        super.onClickLogin();
        // Runs after the base click handling. A password that fails rexCheckPassword shows the
        // pass_hint text in a dialog, and nothing is sent.
        if (!MatcherUtil.rexCheckPassword(pass.getText().toString())) {
            showDialog(getResources().getString(R.string.known), "",
                    false, getResources().getString(R.string.pass_hint));
            return;
        }
        sendRegister();
    }

    private void sendRegister() {
        HttpParams params = new HttpParams();
        params.add("user_mobile", phoneNumber.getText().toString().trim());
        params.add("user_code", securityCode.getText().toString().trim());
        // The password is never sent as typed: it is the MD5 of the trimmed phone followed by the
        // trimmed password, so 13800000000 with abc123 hashes "13800000000abc123".
        params.add("password", MD5Util.stringMD5(
                phoneNumber.getText().toString().trim() + pass.getText().toString().trim()));
        // Strips the plus from the zone label, so "+86" is sent as 86.
        params.add("country_code", loginZone.getText().toString().replace("+", ""));
        params.add("uuid", getAndroidId());
        this.sendRequest("/user/register", params, new DataListener<UserData>() {
            @Override
            public void onReceive(UserData data) {
                PrefHelper.save("userData", data);
                String prefUserId = String.valueOf(data.user_id);
                gotoMenu("setting");
                finish();
            }
        },
                (code, msg) ->{
                    // Shows the server's msg in a two-button dialog; both buttons only dismiss it.
                    NormalDialog dialog1 = showDialog("确认", "取消","", false, msg);
                    dialog1.setOnBtnClickL(
                            () -> dialog1.dismiss(),
                            () -> {
                                dialog1.dismiss();
                            });
                });
    }

    @Override
    protected void buttonStatus() {
        String aPhone = phoneNumber.getText().toString().trim();
        String aCode = securityCode.getText().toString().trim();
        String aPwd = pass.getText().toString().trim();
        // Alpha 0.75 plus setClickable(false) marks the button disabled. Whitespace-only input
        // counts as empty.
        if ("".equals(aPhone) || "".equals(aCode) || "".equals(aPwd) || !regRadio.isChecked()) {
            btnLogin.setAlpha(0.75f);
            btnLogin.setClickable(false);
        } else {
            btnLogin.setAlpha(1f);
            btnLogin.setClickable(true);
        }
    }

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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
