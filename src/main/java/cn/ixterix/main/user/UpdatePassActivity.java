/*
 * Lets the signed-in user change their password using three password fields, each with an icon
 * that toggles masking, plus a submit button. UpdatePassActivity_ViewBinding assigns the view
 * fields and wires the handlers below, so the fields are null until that binding has run. A tap on
 * the button runs onClickButton, which checks lengths and that the new and confirm values match.
 * It then calls sendUpdate, which posts the old and new values, each combined with the user's
 * mobile, to /user/password and closes the screen on success. While any field is empty,
 * buttonStatus dims the button and makes it unclickable.
 */
package cn.ixterix.main.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixterix.R;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.MatcherUtil;

//修改密码
public class UpdatePassActivity extends BaseActivity {

    EditText oldPass;           //旧密码
    EditText newPass;           //新密码
    EditText confirmPass;       //密码确认
    Button btnLogin;

    LinearLayout oldPassType;   //旧密码显示
    LinearLayout newPassType;   //新密码类型显示
    LinearLayout confirmPassType;   //确认密码显示

    ImageView oldPassImg;
    ImageView newPassImg;
    ImageView confirmPassImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        initData();
    }

    private void initData(){
        setTitleText(R.string.update_pass);
    }

    /**
     * Runs on both gaining and losing focus, but only on losing it is the text checked with
     * MatcherUtil.rexCheckPassword; a failing value shows the pass_hint dialog without clearing
     * the field or blocking submit.
     */
    void oldPassFoucusChange(View v, boolean hasfoucus){
        if(hasfoucus == false){
            boolean pwd = MatcherUtil.rexCheckPassword(oldPass.getText().toString());
            if(!pwd){
                showDialog(getResources().getString(R.string.known), "",
                        false, getResources().getString(R.string.pass_hint));
            }
        }
    }

    /**
     * Same blur check for the new-password field; the confirm field has no such check and is only
     * compared at submit.
     */
    void newPassFoucusChange(View v, boolean hasfoucus){
        if(hasfoucus == false){
            boolean newPassValid = MatcherUtil.rexCheckPassword(newPass.getText().toString());
            if(!newPassValid){
                showDialog(getResources().getString(R.string.known), "",
                        false, getResources().getString(R.string.pass_hint));
            }
        }
    }

    /**
     * The binding calls all three text handlers together from the confirm field's watcher, before
     * each edit to that field is applied.
     */
    void oldPassTextChanged(CharSequence s, int start, int before, int count){
        buttonStatus();
    }

    void newPassTextChanged(CharSequence s, int start, int before, int count){
        buttonStatus();
    }

    void confirmPassTextChanged(CharSequence s, int start, int before, int count){
        buttonStatus();
    }

    /**
     * The icon doubles as the state: if the hide drawable is showing, switch to the show icon and
     * plain text input, otherwise back to the hide icon and password input; newPassType and
     * confirmPassType do the same for their fields.
     */
    void oldPassType(){
        Drawable hideImg = getResources().getDrawable(R.drawable.login_hide_pass);
        Drawable showImg = getResources().getDrawable(R.drawable.login_show_pass);
        if(oldPassImg.getDrawable().getConstantState().equals(hideImg.getConstantState())){
            oldPassImg.setImageDrawable(showImg);
            oldPass.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            oldPassImg.setImageDrawable(hideImg);
            oldPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    void newPassType(){
        Drawable hideImg = getResources().getDrawable(R.drawable.login_hide_pass);
        Drawable showImg = getResources().getDrawable(R.drawable.login_show_pass);
        if(newPassImg.getDrawable().getConstantState().equals(hideImg.getConstantState())){
            newPassImg.setImageDrawable(showImg);
            newPass.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            newPassImg.setImageDrawable(hideImg);
            newPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    void confirmPassType(){
        Drawable hideImg = getResources().getDrawable(R.drawable.login_hide_pass);
        Drawable showImg = getResources().getDrawable(R.drawable.login_show_pass);
        if(confirmPassImg.getDrawable().getConstantState().equals(hideImg.getConstantState())){
            confirmPassImg.setImageDrawable(showImg);
            confirmPass.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            confirmPassImg.setImageDrawable(hideImg);
            confirmPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    void onClickButton(){
        String oldP = oldPass.getText().toString().trim();
        String newP = newPass.getText().toString().trim();
        String conP = confirmPass.getText().toString().trim();
        // Length bounds use trimmed text, but the match test below compares untrimmed text; e.g.
        // new "abc123 " and confirm "abc123" both pass the 6 to 20 check yet show the
        // pass_unlikeliness dialog.
        if(oldP.length() >= 6 && oldP.length() <= 20 &&
                newP.length() >= 6 && newP.length() <= 20 &&
                conP.length() >= 6 && conP.length() <= 20) {
            if (!newPass.getText().toString().equals(confirmPass.getText().toString())) {
                showDialog("知道了","",false,
                        getString(R.string.pass_unlikeliness));
                return ;
            }

            sendUpdate();
        }else{
            // Reached when any trimmed value is shorter than 6 or longer than 20 characters,
            // including an empty field.
            showDialog("知道了","",false,getString(R.string.input_correct_validate_pass));
        }
    }

    /**
     * Returns silently without a current user; each password is trimmed, prefixed with user_mobile
     * and passed through MD5Util.stringMD5, and only the success callback is handled here.
     */
    private void sendUpdate(){
        UserData user = this.getCurrentUser();
        if (user == null) return;
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("old_password", MD5Util.stringMD5(user.user_mobile+oldPass.getText().toString().trim()));
        params.add("password", MD5Util.stringMD5(user.user_mobile+newPass.getText().toString().trim()));

        sendRequest("/user/password", params, new DataListener() {
            @Override
            public void onReceive(Object data) {
                UpdatePassActivity.this.showMessage("修改成功");
                UpdatePassActivity.this.finish();
            }
        });
    }

    /**
     * Empty means zero characters; whitespace-only text counts as filled and enables the button,
     * leaving onClickButton's trimmed length check to reject it.
     */
    private void buttonStatus(){
        if(newPass.getText().toString().equals("") || oldPass.getText().toString().equals("")
            || confirmPass.getText().toString().equals("")){
            btnLogin.setAlpha(0.75f);
            btnLogin.setClickable(false);
        }else{
            btnLogin.setAlpha(1.0f);
            btnLogin.setClickable(true);
            btnLogin.setFocusable(true);
        }
    }

    /**
     * Lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
