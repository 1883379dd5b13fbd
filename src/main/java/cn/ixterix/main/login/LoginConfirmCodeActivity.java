/*
 * Runs the second step of a phone-number login: it requests an SMS code for the number passed in
 * the intent, collects a 4-character code, and posts it to the login endpoint. The real input is a
 * nearly invisible EditText whose text watcher copies each character into four separate boxes and
 * tries to log in after every edit. A successful code request disables the resend button and
 * starts a 60-second CountTimer that re-enables it. A successful login either opens the bind
 * screen or saves the user, reports RESULT_OK and finishes.
 */
package cn.ixterix.main.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.UserActiveData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.PrefHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginConfirmCodeActivity extends UserBaseNewActivity {
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.edtPass)
    EditText edtPass;
    @BindView(R.id.tvPass0)
    TextView tvPass0;
    @BindView(R.id.tvPass1)
    TextView tvPass1;
    @BindView(R.id.tvPass2)
    TextView tvPass2;
    @BindView(R.id.tvPass3)
    TextView tvPass3;
    @BindView(R.id.btnGetConfirmNumber)
    Button btnGetConfirmNumber;

    /**
     * Set to "86" in onCreate and sent as country_code with both the code request and the login
     * request.
     */
    private String loginZone;
    private String phoneNumber;//手机号码
    /**
     * Holds the four digit boxes in display order, so index i shows the code's i-th character;
     * filled by initData.
     */
    private List<TextView> textViewList;

    protected CountTimer timer;
    /**
     * Keeps the digit boxes in step with the hidden EditText and starts a login attempt after
     * every change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String trim;

            if (edtPass.getText() == null) {
                trim = "";
            } else {
                trim = edtPass.getText().toString();
            }

            // Once anything is typed, long-press and the cursor are turned off, so the hidden
            // field cannot show a paste menu or a caret.
            if (trim.length() > 0) {
                edtPass.setLongClickable(false);
                edtPass.setCursorVisible(false);
            } else {
                edtPass.setLongClickable(true);
                edtPass.setCursorVisible(true);
            }

            // Example with "12": boxes 0 and 1 show '1' and '2', box 2 is blank and selected as
            // the next slot, and box 3 is blank; with 4 characters no box is selected.
            int count = textViewList.size();
            for (int i = 0; i < count; i++) {
                TextView pass = textViewList.get(i);
                pass.setSelected(false);
                if (i < trim.length()) {
                    pass.setText(String.valueOf(trim.charAt(i)));
                } else {
                    pass.setText("");
                    if (i == trim.length()) {
                        pass.setSelected(true);
                    }
                }
            }

            // Runs on every edit, but loginByCode returns early unless the trimmed text is exactly
            // 4 characters long.
            loginByCode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_code);

        // If the extra is missing, phoneNumber is null and string concatenation shows the text
        // "null" after the prompt.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // tvPhone is used right after setContentView, so the views must already be bound at this
        // point.
        tvPhone.setText(getResources().getString(R.string.login_send_to_phone) + phoneNumber);
        loginZone = "86";
        textViewList = new ArrayList<>(4);

        // initData must run before onSendCode, because the success callback in onSendCode starts
        // the timer that initData creates.
        initData();
        onSendCode();
    }

    protected void initData() {

        textViewList.clear();
        textViewList.add(tvPass0);
        textViewList.add(tvPass1);
        textViewList.add(tvPass2);
        textViewList.add(tvPass3);

        // Counts down 60 000 ms in 1 000 ms ticks; the button is passed in so the timer can update
        // its label.
        timer = new CountTimer(btnGetConfirmNumber, 60 * 1000, 1000);


        // Sets the private cursor drawable through reflection so the caret is drawn transparent;
        // any failure is only printed and the field keeps working.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(edtPass, R.drawable.edit_cursor_bg_transparent); //此处为定义的空白drawable
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes the typed text effectively invisible, so the digit boxes are the only visible
        // display of the code.
        edtPass.setTextSize(0.01f);
        edtPass.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the countdown so no tick or finish callback reaches the button after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @OnClick(R.id.btnGetConfirmNumber)
    void onClickUserCode() {
        onSendCode();
    }

    /**
     * Requests an SMS code for phoneNumber. It is called once from onCreate and again on each
     * resend click.
     */
    void onSendCode() {
        HttpParams params = new HttpParams();
        params.add("user_mobile", phoneNumber);
        params.add("country_code", loginZone);

        //当前Activity名称
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the class name of the top activity in the current task; the errno 101 branch uses
        // it to choose the dialog.
        String className = manager.getRunningTasks(1).get(0).topActivity.getClassName();

        sendRequest("/user/code", params, new DataListener() {
            @Override
            public void onReceive(Object data) {
                // The button stays unclickable until CountTimer.onFinish makes it clickable again.
                btnGetConfirmNumber.setClickable(false);
                timer.start();
            }
        }, (errno, message) -> {
            // Only errno 1, 101 and 102 show a dialog; any other error code produces no message
            // here.
            if (errno == 1) {
                showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
            } else if (errno == 101) {
                if (className.contains("RegisterActivity")) {
                    // In this branch the second button dismisses the dialog and also finishes this
                    // activity; the first button only dismisses it.
                    NormalDialog dialog = showDialog("去登录", getString(R.string.cancel), getString(R.string.prompt), false, "该手机号已被注册");
                    dialog.setOnBtnClickL(
                            () -> {
                                dialog.dismiss();

                            },
                            () -> {
                                dialog.dismiss();
                                finish();
                            });

                } else if (className.contains("ForgetActivity")) {
                    NormalDialog dialog = showDialog(getString(R.string.known), getString(R.string.prompt), false, "该手机号未注册");
                    dialog.setOnBtnClickL(
                            () -> {
                                dialog.dismiss();

                            },
                            () -> {
                                dialog.dismiss();
                            });
                } else {
                    showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
                }
            } else if (errno == 102) {
                showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
            }
        });
    }

    /**
     * Posts the 4-character code as a login request with user_type 6 and an empty password. On
     * success the result goes to onUserLogin.
     */
    private void loginByCode() {
        String code = edtPass.getText().toString().trim();
        if (code.length() != 4) return;

        UserActiveData active = PrefHelper.readObject("userActive", UserActiveData.class);
        // Uses the saved activation data's source when it exists; otherwise the channel name is
        // used.
        String source = active == null ? getChannelName() : active.source;

        HttpParams params = new HttpParams();
        params.add("user_type", 6);
        params.add("user_mobile", phoneNumber);
        params.add("password", "");
        params.add("user_code", code);
        params.add("source", source);
        params.add("uuid", getAndroidId());
        params.add("country_code", loginZone);

        // The shop, agent, invite and keyword fields are sent only when activation data was saved.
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
     * Marks the user as type 6, matching the login request, before choosing where to go next.
     */
    public void onUserLogin(UserData userData) {
        userData.user_type = 6;

        // When user_bind is 1, the user object goes to LoginBindActivity and this activity stays
        // open with nothing saved.
        if (userData.user_bind == 1) {
            // 需要绑定
            Intent intent = new Intent(this, LoginBindActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", userData);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Saves the user and the mobile number as the last one used, then reports RESULT_OK,
            // opens the "setting" menu and closes with the close animation.
            PrefHelper.save("userData", userData);
            PrefHelper.save("lastMobile", userData.user_mobile);
            String uid = String.valueOf(userData.user_id);

            saveWelcome();

            setResult(RESULT_OK);
            gotoMenu("setting");
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        }
    }

    /**
     * Holds the button only through a WeakReference, so the pending countdown does not keep the
     * button strongly reachable.
     */
    protected static class CountTimer extends CountDownTimer {
        private WeakReference<Button> weakButton;

        public CountTimer(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            weakButton = new WeakReference<>(button);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 42 500 ms left shows "(42s)".
            weakButton.get().setText("重新发送 (" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the plain resend label and makes the button clickable again, which allows
            // onClickUserCode to fire.
            weakButton.get().setText("重新发送");
            weakButton.get().setClickable(true);
        }
    }
}
