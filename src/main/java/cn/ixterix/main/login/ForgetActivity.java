/*
 * Runs a password-reset screen where the user enters a mobile number, requests an SMS code from
 * "/user/code", then sends the code and a new password to "/user/forget". The binding class
 * assigns the view fields and sends text-change and click events to the package-private handlers
 * here. initData reads those fields, so they must be bound before onCreate calls it. One
 * CountTimer, built in initData and started only when the code request succeeds, locks the send
 * button for sixty seconds. A successful reset stores the returned user in preferences, opens the
 * menu and closes this screen.
 */
package cn.ixterix.main.login;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.MatcherUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.StringUtil;

import java.lang.ref.WeakReference;

public class ForgetActivity extends BaseActivity {

    /**
     * Counts down on the send-code button. It holds the button through a WeakReference, so a
     * running timer does not keep the button strongly reachable.
     */
    protected static class CountTimer extends CountDownTimer {

        private WeakReference<Button> weakButton;

        public CountTimer(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            weakButton = new WeakReference<Button>(button);
        }

        @Override
        public void onFinish() {
            // Runs once the full duration has passed. It makes the button clickable again and
            // shows the resend label in the highlight colour.
            weakButton.get().setText("重发验证码");
            weakButton.get().setClickable(true);
            weakButton.get().setSelected(true);
            weakButton.get().setTextColor(Color.parseColor("#f9770b"));
            return;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, using integer division. For example, 42500 ms gives "42S".
            // Clickable is set to false again on every tick, so the button stays locked for the
            // whole countdown.
            weakButton.get().setText(millisUntilFinished / 1000 + "S");
            weakButton.get().setClickable(false);
            weakButton.get().setSelected(true);
            weakButton.get().setTextColor(Color.parseColor("#f9770b"));
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initData, which uses the bound views.
        setContentView( R.layout.activity_user_forget );

        initData();
        return;
    }

    protected CountTimer timer;

    /**
     * Passed through Html.fromHtml before it is set as the hint, so it may hold HTML markup.
     */
    public static String HINT = "请输入6-20组成的数字和字母";
    EditText edtPass;

    /**
     * The binding calls this from the password field's onTextChanged, so it runs on every edit,
     * not on focus changes.
     */
    void onFocusChangePass(CharSequence s, int start, int before, int count){
        loginStatus();
    }

    EditText edtCode;
    ImageView passType;
    EditText edtMobile;

    /**
     * Only the look of the send button follows the length here, and its clickable state is left
     * alone. For example, 10 characters gives grey and unselected, and 11 gives orange and
     * selected.
     */
    void onFocusChangeEdt(CharSequence s, int start, int before, int count) {
        if (s.length() == 11) {
            btnGetConfirmNumber.setSelected(true);
            btnGetConfirmNumber.setTextColor(Color.parseColor("#f9770b"));
        } else {
            btnGetConfirmNumber.setSelected(false);
            btnGetConfirmNumber.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    Button btnLogin;
    Button btnGetConfirmNumber;

    /**
     * Creates the timer without starting it: 60000 ms in total with 1000 ms ticks. onSendCode
     * starts it only when the request succeeds.
     */
    protected void initData() {
        // 密码框提示
        edtPass.setHint(Html.fromHtml(HINT));

        // 设置按钮
        timer = new CountTimer(btnGetConfirmNumber, 60000, 1000);
        return;
    }

    void onPassTypeClick() {
        // Works out which icon is showing by comparing ConstantState objects. The hidden-password
        // icon means the text is masked now, so a click unmasks it and shows the open-eye icon.
        Drawable hide = getResources().getDrawable(R.drawable.login_hide_pass);
        Drawable show = getResources().getDrawable(R.drawable.login_show_pass);
        if (passType.getDrawable().getConstantState().equals(hide.getConstantState())){
            //设置完显示密码，需要把眼睛睁开
            passType.setImageDrawable(show);
            //设置的输入类型为InputType.TYPE_CLASS_TEXT，同时需要把InputType.TYPE_TEXT_VARIATION_PASSWORD去掉
            edtPass.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            // To mask the text again, the variation must be combined with TYPE_CLASS_TEXT; the
            // variation alone gives no text class.
            passType.setImageDrawable(hide);
            edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    void onClickUserCode() {
        onSendCode();
    }
    /**
     * Checks only the phone number before asking for a code. An empty number and a number of the
     * wrong length both get the same dialog. The country code is always sent as 86.
     */
    void onSendCode() {

        String phone = edtMobile.getText().toString().trim();
        String pass = edtPass.getText().toString().trim();
        String code = edtCode.getText().toString().trim();
        if (phone.isEmpty()) {
            showDialog( "知道了", "", false, getString(R.string.input_correct_phone));
            return;
        } else if (!StringUtil.isMobileLength(phone)) {
            showDialog( "知道了", "", false, getString(R.string.input_correct_phone));
            return;
        }

        HttpParams params = new HttpParams();
        params.add("user_mobile",  phone);
        params.add("country_code",  "86");

        // 取启动的当前页
        ActivityManager manager = (ActivityManager)ForgetActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        // Gets the class name of the top activity in the most recent task. The error handler uses
        // it to choose the message for code 101.
        ComponentName component = manager.getRunningTasks(1).get(0).topActivity;
        String className = component.getClassName();

        // The anonymous listener handles success and the lambda receives an error code and
        // message. On success the button is made unclickable and the countdown starts.
        sendRequest( "/user/code", params, new DataListener() {
            @Override
            public void onReceive( Object data ) {

                btnGetConfirmNumber.setClickable( false );
                Drawable disable = getResources().getDrawable(R.drawable.btn_oval_disable);

                timer.start();
                return;
            }
        }, ( (code1, message1) -> {

            // Error codes 1 and 102 show the server's message. Code 101 depends on the top
            // activity: a register screen gets an already-registered prompt, this screen gets a
            // not-registered prompt, and anything else gets the server message. Other codes show
            // nothing here.
            if( code1 == 1 )
                showDialog( getString(R.string.known), getString(R.string.prompt), false, message1 );
            else if( code1 == 101 ) {

                if (className.contains("RegisterActivity")){
                    // Both callbacks dismiss the dialog, and the second one also finishes this
                    // activity.
                    NormalDialog dialog = showDialog( "去登录", getString(R.string.cancel), getString(R.string.prompt), false, "该手机号已被注册" );
                    dialog.setOnBtnClickL(
                            () -> {
                                dialog.dismiss();
                            },
                            () -> {
                                dialog.dismiss();
                                finish();
                            }
                    );
                } else if (className.contains("ForgetActivity")) {
                    NormalDialog dialog = showDialog( getString(R.string.known), getString(R.string.prompt), false, "该手机号未注册" );
                    dialog.setOnBtnClickL(
                            () -> {
                                dialog.dismiss();
                            },
                            () -> {
                                dialog.dismiss();
                            }
                    );
                }else {
                    showDialog( getString(R.string.known), getString(R.string.prompt), false, message1 );
                }
            } else if( code1 == 102 ){
                showDialog( getString(R.string.known), getString(R.string.prompt), false, message1 );
            }
            return;
        }) );
        // Runs as soon as sendRequest returns, whatever the reply, so the button goes grey and
        // unselected at once. On success the timer's ticks then set it selected and orange.
        btnGetConfirmNumber.setSelected(false);
        btnGetConfirmNumber.setTextColor(Color.parseColor("#cccccc"));
        return;
    }

    /**
     * First checks the password against MatcherUtil's pattern. sendForgetPass then checks the
     * phone, the length and the code again before sending anything.
     */
    void onClickLogin() {

        String pass = edtPass.getText().toString().trim();

        if (!MatcherUtil.rexCheckPassword(pass)) {
            showDialog(getResources().getString( R.string.known ),
                    "",
                    false,
                    getResources().getString(R.string.pass_hint));
            return;
        } else {
            sendForgetPass();
        }
        return;
    }

    private void sendForgetPass() {

        String phone = edtMobile.getText().toString().trim();
        String pass = edtPass.getText().toString().trim();
        String code = edtCode.getText().toString().trim();
        if (phone.isEmpty()) {
            showDialog( "知道了", "", false, getString(R.string.input_correct_phone));
            return;
        } else if (!StringUtil.isMobileLength(phone)) {
            showDialog( "知道了", "", false, getString(R.string.input_correct_phone));
            return;
        }

        // The allowed length is 6 to 20 inclusive, counted after trimming. For example, 5
        // characters are rejected and 20 are accepted.
        if (pass.length() < 6 || pass.length() > 20) {
            showDialog( "知道了", "", false, getString(R.string.input_correct_validate_pass));
            return;
        }

        // 验证码
        if (code.length() <= 0) {
            showDialog( "知道了", "", false, getString(R.string.input_correct_validate_code));
            return;
        }

        HttpParams params = new HttpParams();
        params.add("user_mobile",  phone);
        params.add("user_code",  code);
        // The password is sent as the MD5 of the phone number followed by the password, not as
        // plain text. Changing the order or the trimming changes the value the server receives.
        params.add("password",  MD5Util.stringMD5( phone + pass ));
        params.add("country_code",  "86");

        sendRequest( "/user/forget", params, new DataListener<UserData>() {
            @Override
            public void onReceive( UserData data ) {
                showMessage( "成功找回密码" );

                // Saves the returned user and its mobile number under the same keys LoginActivity
                // uses, so the app treats the user as logged in.
                PrefHelper.save( "userData", data );
                PrefHelper.save( "lastMobile", data.user_mobile );

                // 跳转到主界面
                gotoMenu("setting");
                finish();
                return;
            }
        } );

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

    @Override
    protected void onDestroy() {
        // Cancelling stops any further onTick or onFinish calls on the button after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        return;
    }

    /**
     * Dims the login button to 0.4 and makes it unclickable while the trimmed password is empty. A
     * password of only spaces counts as empty.
     */
    private void loginStatus() {

        if (edtPass.getText().toString().trim().equals("")) {
            btnLogin.setAlpha(0.4f);
            btnLogin.setClickable(false);
        } else {
            btnLogin.setAlpha(1f);
            btnLogin.setClickable(true);
        }

        return;
    }
}
