/*
 * Lets the user edit their nickname. initData shows the current name from the nick_name extra and
 * leaves the confirm button unclickable. The text-watcher callbacks from
 * UserNicknameActivity_ViewBinding then enable or disable the button as the text changes. Confirm
 * validates the trimmed name, sends it to /user/setting and, on a response, writes it into the
 * cached user and closes the screen. Back instead returns the field's text to the caller as a
 * result.
 */
package cn.ixterix.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;

import cn.ixterix.R;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.MatcherUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.widget.ClearEditText;

public class UserNicknameActivity extends BaseActivity {

    Button confirmBtn;
    ClearEditText nikeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initData();
    }

    private void initData() {
        setTitleText(R.string.nike_name_edit);
        confirmBtn.setClickable(false);
        String nikename = getIntent().getStringExtra("nick_name");
        nikeName.setText(nikename);
    }

    /**
     * Does nothing; it exists because the binding's TextWatcher forwards all three callbacks here,
     * and only afterTextChanged acts.
     */
    void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    void afterTextChanged(Editable editable) {
        if (editable.toString().isEmpty()){
            confirmBtn.setAlpha(0.75f);
            confirmBtn.setClickable(false);
        } else {
            // Any non-empty text restores full alpha and clickability.
            confirmBtn.setAlpha(1);
            confirmBtn.setClickable(true);
            // After each non-empty change the cursor is moved to the end of the text.
            int index = nikeName.getText().length();
            nikeName.setSelection(index);
        }
    }

    void onClickConfirmBtn(){
        final String name = nikeName.getText().toString().trim();
        // A name passes only if contentFilter does not flag it, its getStringLength is from 2 to
        // 20, and it contains no Unicode "other symbol" character (\p{So}), a category that covers
        // many emoji. Otherwise the nick_tips dialog is shown.
        if(!MatcherUtil.contentFilter(name)
                && MatcherUtil.getStringLength(name) <= 20
                && MatcherUtil.getStringLength(name) >= 2
                && !name.matches(".*\\p{So}.*")){
            UserData userData = getCurrentUser();
            // Without a signed-in user nothing is sent and no message appears.
            if (userData == null) {
                return;
            }
            HttpParams params = new HttpParams();
            params.add("user_id",userData.user_id);
            params.add("user_token",userData.user_token);
            params.add("nick_name",name);
            sendRequest("/user/setting", params, new DataListener() {
                @Override
                public void onReceive(Object data) {
                    showMessage(getResources().getString(R.string.nick_update));
                    UserData userData = getCurrentUser();
                    // The cached user gets the same trimmed name that the request sent.
                    userData.nick_name = name;
                    PrefHelper.save("userData",userData);
                    finish();
                }
            });
        }else {
            showDialog(getResources().getString(R.string.known),"",false,getResources().getString(R.string.nick_tips));
        }
    }

    @Override
    public void onClickBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("nike_name", nikeName.getText().toString().trim());
        intent.putExtras(bundle);
        // The result carries the trimmed field text under nike_name with result code 111, whether
        // or not it was saved.
        setResult(111, intent);
        this.finish();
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
