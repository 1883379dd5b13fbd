/*
 * Lets a signed-in user bind a mobile number. The user requests an SMS code for the typed number,
 * the request button runs a 60-second countdown, and the number and code are then submitted to
 * bind the account. Input is validated before every request, and error codes from the code request
 * become dialogs that depend on which activity is on top of the task. initData creates timer, and
 * onSendCode later reuses it, handing it the button's original background so the end of the
 * countdown can restore it. On a successful bind the returned user is persisted and the menu
 * opens.
 */
package cn.ixterix.main.login;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import cn.ixterix.R;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.StringUtil;

import java.lang.ref.WeakReference;

public class LoginBindActivity extends BaseActivity {
    EditText edtMobile;
    EditText edtCode;
    Button btnGetConfirmNumber;
    protected CountTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind);
        initData();
    }

    /**
     * Runs on each text change: exactly 11 characters marks the code button selected and orange,
     * while any other length, shorter or longer, reverts it to grey and unselected.
     */
    void onFocusChangeEdt(CharSequence sequence, int start, int before, int end) {
        if (sequence.length() == 11) {
            btnGetConfirmNumber.setSelected(true);
            btnGetConfirmNumber.setTextColor(Color.parseColor("#f9770b"));
        } else {
            btnGetConfirmNumber.setSelected(false);
            btnGetConfirmNumber.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    protected void initData() {
        // 60 000 ms in total with a 1 000 ms tick, so the button counts down once a second for a
        // minute; the timer holds the button only through a weak reference.
        timer = new CountTimer(btnGetConfirmNumber, 60 * 1000, 1 * 1000);//60s短信验证
    }

    void onClickUserCode() {
        onSendCode();
    }

    void onSendCode() {
        String number = edtMobile.getText().toString().trim();
        if (number.isEmpty()) {
            showDialog("知道了", "", false, getString(R.string.input_correct_phone));
            return;
        }
        // The empty case is caught separately above, but both checks show the same prompt.
        if (!StringUtil.isMobileLength(number)) {
            showDialog("知道了", "", false, getString(R.string.input_correct_phone));
            return;
        }
        HttpParams params = new HttpParams();
        params.add("user_mobile", number);
        // The country code is fixed to 86 for every request from this screen.
        params.add("country_code", "86");
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Class name of the top activity in the current task, read once before sending; the error
        // handler below uses it to choose the dialog for code 101.
        String cn = am.getRunningTasks(1).get(0).topActivity.getClassName();
        sendRequest("/user/code", params, new DataListener() {
            @Override
            public void onReceive(Object data) {
                // On success the button stops taking clicks until CountTimer.onFinish re-enables
                // it. Its current background is saved into the timer before the disabled drawable
                // replaces it.
                btnGetConfirmNumber.setClickable(false);
                timer.background = btnGetConfirmNumber.getBackground();
                timer.start();
                Drawable drawable = getResources().getDrawable(R.drawable.btn_oval_disable);
                btnGetConfirmNumber.setBackground(drawable);
            }
        }, (code, message) -> {
            if (code == 1) {
                showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
            } else if (code == 101) {
                // For code 101, a top activity whose name contains RegisterActivity gets a
                // two-button dialog whose second callback also finishes this screen. One
                // containing ForgetActivity gets a single-action dialog, and any other shows the
                // server message. Codes other than 1, 101 and 102 show nothing here.
                if (cn.contains("RegisterActivity")) {
                    NormalDialog dialog = showDialog("去登录", getString(R.string.cancel), getString(R.string.prompt), false, "该手机号已被注册");
                    dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
                        dialog.dismiss();
                        finish();
                    });
                } else if (cn.contains("ForgetActivity")) {
                    NormalDialog dialog = showDialog(getString(R.string.known), getString(R.string.prompt), false, "该手机号未注册");
                    dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
                        dialog.dismiss();
                    });
                } else {
                    showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
                }
            } else if (code == 102) {
                showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
            }
        });
        // These two lines run right after the request is issued, whatever the outcome, putting the
        // button back to grey and unselected until a tick or an edit changes it.
        btnGetConfirmNumber.setSelected(false);
        btnGetConfirmNumber.setTextColor(Color.parseColor("#cccccc"));
    }

    void onClickLogin() {
        String mobile = edtMobile.getText().toString().trim();
        String user_code = edtCode.getText().toString().trim();
        if (mobile.isEmpty()) {
            showDialog("知道了", "", false, getString(R.string.input_correct_phone));
            return;
        }
        if (!StringUtil.isMobileLength(mobile)) {
            showDialog("知道了", "", false, getString(R.string.input_correct_phone));
            return;
        }
        if (user_code.length() <= 0) {
            showDialog("知道了", "", false, getString(R.string.input_correct_validate_code));
            return;
        }
        // The launching intent must carry a UserData extra under "user"; its id and token
        // authenticate the bind request.
        UserData user = (UserData) getIntent().getSerializableExtra("user");
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("user_mobile", mobile);
        params.add("user_code", user_code);
        params.add("country_code", "86");
        sendRequest("/user/bind", params, new DataListener<UserData>() {
            @Override
            public void onReceive(UserData data) {
                // The bound user replaces the stored userData, and its mobile is remembered as
                // lastMobile before the settings menu opens.
                PrefHelper.save("userData", data);
                PrefHelper.save("lastMobile", data.user_mobile);
                gotoMenu("setting");
            }
        });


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
     * Countdown that drives the code button's label; the weak reference lets the button be
     * collected if the screen goes away while the timer is still running.
     */
    protected static class CountTimer extends CountDownTimer {
        private WeakReference<Button> weakButton;
        private Drawable background;

        public CountTimer(Button btn, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.weakButton = new WeakReference<Button>(btn);
        }

        @Override
        public void onTick(long l) {
            if (weakButton.get() == null) {
                return;
            }
            // Shows whole seconds left, truncated by integer division: 45 800 ms becomes "45s".
            weakButton.get().setText(l / 1000 + "s");
            weakButton.get().setSelected(true);
            weakButton.get().setTextColor(Color.parseColor("#f9770b"));
        }

        @Override
        public void onFinish() {
            if (weakButton.get() == null) {
                return;
            }
            // background is the drawable captured before the disabled one was applied, so
            // restoring it undoes that swap.
            if (background != null) {
                weakButton.get().setBackground(background);
            }
            weakButton.get().setText("获取验证码");
            weakButton.get().setClickable(true);
            weakButton.get().setSelected(true);
            weakButton.get().setTextColor(Color.parseColor("#f9770b"));
        }
    }
}
