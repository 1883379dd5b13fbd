/*
 * Base screen for phone-number forms with a phone field, a verification-code field, a password
 * field and a zone label. Tapping the code button checks the number, posts it with the zone digits
 * to "/user/code", and on success disables the button and starts a 60-second countdown on it. Each
 * text change re-evaluates whether the login button is enabled, and the zone label is filled from
 * the ZoneData that ZoneActivity returns. initData must run before a code request succeeds,
 * because the success callback starts the timer it creates.
 */
package cn.ixterix.main.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.ixterix.R;
import cn.ixterix.data.ZoneData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.MatcherUtil;
import cn.ixterix.util.StringUtil;

import java.lang.ref.WeakReference;

public class UserBaseActivity extends BaseActivity {
	@BindView(R.id.edtPhoneNumber)
	EditText phoneNumber;
	@BindView(R.id.getConfirmNumber)
	Button btnUserCode;
	@BindView(R.id.securityCode)
	EditText securityCode;
	@BindView(R.id.btnLogin)
	Button btnLogin;
	@BindView(R.id.pass)
	EditText pass;
	@BindView(R.id.passType)
	ImageView passType;
	@BindView(R.id.login_zone)
	TextView loginZone;

	public static String HINT = "设置密码<small><font color='#9a9a9a' size=7>(6～20位，数字、字母或下划线)</font></small>";
	/**
	 * Created by initData and cancelled and nulled in onDestroy, so it is null before initData and
	 * after destroy.
	 */
	protected CountTimer timer;

	protected void initData() {
		// Runs for 60000 ms and ticks every 1000 ms, so the button label counts down in whole
		// seconds until onFinish restores it.
		timer = new CountTimer(btnUserCode, 60000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any later onTick or onFinish from touching the button after the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@OnClick({R.id.getConfirmNumber})
	void onClickUserCode() {
		// An empty or whitespace-only number is rejected before any zone check.
		String dat = phoneNumber.getText().toString().trim();
		if (dat.isEmpty()) {
			showDialog("知道了", "", false, "请输入正确的手机号码");
			return;
		}
		// The length check runs only when the zone is exactly "86". Other zones accept any
		// non-empty number.
		if (isMainlandZone()) {
			if (!StringUtil.isMobileLength(dat)) {
				showDialog("知道了", "", false, getString(R.string.input_correct_phone));
				return;
			}
		}
		// Hides the soft keyboard before the request so the result dialogs are not covered.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);


		HttpParams params = new HttpParams();
		params.add("user_mobile", dat);
		// The zone label holds a leading plus, so "+852" is sent as "852".
		params.add("country_code", loginZone.getText().toString().replace("+", ""));
		// 根据当前栈顶页面决定验证码类型
		String cls = ((ActivityManager.RunningTaskInfo) ((ActivityManager) UserBaseActivity.this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getClassName();
		// The class-name match is a substring test; if the top screen matches neither name, no
		// code_type is sent.
		if (cls.contains("RegisterActivity")) {
			params.add("code_type", 0);
		} else if (cls.contains("ForgetActivity")) {
			params.add("code_type", 1);
		}
		sendRequest("/user/code", params, new DataListener() {
					@Override
					public void onReceive(Object listData) {
						// The button stays unclickable until CountTimer.onFinish makes it
						// clickable again.
						btnUserCode.setClickable(false);
						timer.start();
					}

				}
				, (errorCode, message) -> {
					// Codes 1 and 102 show the server message, 101 is handled per screen, and any
					// other code shows nothing.
					if (errorCode == 1) {
						showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
					} else if (errorCode == 101) {
						if (cls.contains("RegisterActivity")) {
							// The second callback passed below also finishes this screen, so the
							// user lands on whatever screen is beneath it.
							NormalDialog dialog = showDialog("去登录", getString(R.string.cancel), getString(R.string.prompt), false, "该手机号已被注册");
							dialog.setOnBtnClickL(() -> {
										dialog.dismiss();
									},
									() -> {
										dialog.dismiss();
										finish();
									});
						} else if (cls.contains("ForgetActivity")) {
							NormalDialog dialog = showDialog(getString(R.string.known), getString(R.string.prompt), false, "该手机号未注册");
							dialog.setOnBtnClickL(() -> {
										dialog.dismiss();
									},
									() -> {
										dialog.dismiss();
									});
						} else {
							showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
						}
					} else if (errorCode == 102) {
						showDialog(getString(R.string.known), getString(R.string.prompt), false, message);
					}
				}
		);
	}

	@OnTextChanged(R.id.edtPhoneNumber)
	void onFocusChangePhone(CharSequence s, int start, int before, int count) {
		// The code button is tinted red whenever the phone field has any text, and grey when it is
		// empty.
		if (s.length() > 0) {
			btnUserCode.setTextColor(getResources().getColor(R.color.text_red_color));
		} else {
			btnUserCode.setTextColor(getResources().getColor(R.color.color_4d4d4d));
		}
		buttonStatus();
	}

	@OnTextChanged(R.id.securityCode)
	void onFocusChangeConfirmNumber(CharSequence s, int start, int before, int count) {
		buttonStatus();
	}

	@OnTextChanged(R.id.pass)
	void onFocusChangePass(CharSequence s, int start, int before, int count) {
		buttonStatus();
	}

	@OnFocusChange(R.id.pass)
	void passFoucusChange(View v, boolean hasFocus) {
		// The password is checked only when the field loses focus, not on every keystroke.
		if (!hasFocus) {
			if (!MatcherUtil.rexCheckPassword(pass.getText().toString())) {
				showDialog(getResources().getString(R.string.known), "", false,
						getResources().getString(R.string.pass_hint));
			}
		}
	}

	@OnClick({R.id.passTypell})
	void onPassTypeClick() {
		Drawable close_eye = getResources().getDrawable(R.drawable.login_hide_pass);
		Drawable open_eye = getResources().getDrawable(R.drawable.login_show_pass);

		Drawable now_eye = passType.getDrawable();
		// Constant states are compared rather than the drawables, because getDrawable returns a
		// new instance on each call.
		if (now_eye.getConstantState().equals(close_eye.getConstantState())) {
			passType.setImageDrawable(open_eye);
			// Plain text makes the password visible, and the else branch restores the masked
			// password input type.
			pass.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			passType.setImageDrawable(close_eye);
			pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}

	/**
	 * Fields are trimmed first, so a field holding only spaces counts as empty and keeps the
	 * button dimmed to 0.75 alpha and unclickable.
	 */
	protected void buttonStatus() {
		String phone = phoneNumber.getText().toString().trim();
		String code = securityCode.getText().toString().trim();
		String pwd = pass.getText().toString().trim();

		if (phone.equals("") || code.equals("") || pwd.equals("")) {
			btnLogin.setAlpha(.75f);
			btnLogin.setClickable(false);
		} else {
			btnLogin.setAlpha(1);
			btnLogin.setClickable(true);
		}
	}

	private boolean isMainlandZone() {
		// Strips the plus and surrounding spaces, so "+86" gives true and "+852" gives false.
		return loginZone.getText().toString().replace("+", "").trim().equals("86");
	}

	@OnClick({R.id.btnLogin})
	void onClickLogin() {
		// Checks run in order (phone present, mainland length, code present) and stop at the first
		// failure with a dialog.
		String dat = securityCode.getText().toString().trim();
		String phone = phoneNumber.getText().toString().trim();
		if (phone.isEmpty()) {
			showDialog("知道了", "", false, getString(R.string.input_correct_phone));
			return;
		}
		if (isMainlandZone()) {
			if (!StringUtil.isMobileLength(phone)) {
				showDialog("知道了", "", false, getString(R.string.input_correct_phone));
				return;
			}
		}
		if (dat.length() <= 0) {
			showDialog("知道了", "", false, getString(R.string.input_correct_validate_code));
			return;
		}
	}

	/**
	 * Holds the button through a weak reference, so a pending countdown does not keep the view,
	 * and with it the activity, reachable.
	 */
	protected static class CountTimer extends CountDownTimer {
		private WeakReference<Button> weakButton;

		public CountTimer(Button button, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			weakButton = new WeakReference<>(button);
		}

		@Override
		public void onTick(long l) {
			// Integer division drops the fraction, so 45500 ms left shows "45S".
			weakButton.get().setText((l / 1000) + "S");
		}

		@Override
		public void onFinish() {
			weakButton.get().setText("获取验证码");
			weakButton.get().setClickable(true);
		}
	}

	@OnClick(R.id.login_zonell)
	void onClickZoneLL() {
		Intent intent = new Intent(this, ZoneActivity.class);
		// ZoneActivity answers with result code 9999, which onActivityResult checks.
		startActivityForResult(intent, 9999);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tests the result code that ZoneActivity sets, not the request code; the chosen zone code
		// gets a plus prefix, so "852" shows as "+852".
		if (resultCode == 9999 && data != null) {
			ZoneData zoneData = (ZoneData) data.getSerializableExtra("zone");
			loginZone.setText("+" + zoneData.country_code);
		}

	}
}
