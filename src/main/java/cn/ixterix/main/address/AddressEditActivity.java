/*
 * Screen for adding or editing one shipping address. It fills the form from the AddressData in the
 * "address" extra, or starts a blank record. The user picks province, city and district in a
 * picker dialog and can flip the default switch. On save it checks the fields and posts the
 * address as a one-element JSON list to /user/setting, and delete posts a list holding only the
 * address_id to the same endpoint; either reply closes the screen with RESULT_OK. The three text
 * fields stay unfocusable until tapped: showKey makes one focusable, and the keyboard-closed
 * listener makes all three unfocusable again. The address field is the single record that the
 * picker, the checks and both requests write into or read from.
 */
package cn.ixterix.main.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.KeyboardHelper;
import cn.ixterix.util.MatcherUtil;
import cn.ixterix.util.StringUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AddressEditActivity extends BaseActivity {

    /**
     * Record being edited. It comes from the intent or is created blank, and the picker and save
     * change it in place before it is serialized.
     */
    private AddressData address;
    @BindView(R.id.address_save)
    Button addressSave;
    @BindView(R.id.btn_default)
    Button btnDefault;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.edtOwnerName)
    EditText edtOwnerName;
    @BindView(R.id.edtPhoneNumber)
    EditText edtPhoneNumber;
    @BindView(R.id.et_detail_address)
    EditText et_detail_address;
    @BindView(R.id.addrDelLL)
    LinearLayout addrDelLL;

    /**
     * Drives the switch image. It is read from the "default" extra, flipped by
     * onClickChangeDefault and turned into address.type on save.
     */
    private Boolean isDefault;
    /**
     * Assigned in initData, which onCreate calls. onPause, dispatchKeyEvent and showKey all assume
     * it is already set.
     */
    private InputMethodManager mInputMethodManager;
    @Override
    protected void onPause() {
        super.onPause();
        //切换隐藏Activity，收起软键盘
        if(getCurrentFocus()!=null&&mInputMethodManager.isActive()){
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        initData();
    }


    /**
     * Picks add or edit mode by whether the "address" extra is present. Add mode disables save and
     * hides the delete row. Edit mode pre-fills the fields, enables save, shows delete and
     * switches the title. The region text adds the district only when it is non-empty, so the
     * result is "A B" or "A B C".
     */
    private void initData() {
        // Add title first; edit mode replaces it below.
        setTitleText(R.string.address_add);
        Intent intent = getIntent();
        address = (AddressData) intent.getSerializableExtra("address");
        if(address == null) {
            addressSave.setClickable(false);
            address = new AddressData();
            addrDelLL.setVisibility(View.GONE);
        }else {
            // 地址不为空,编辑按钮高亮显示
            tvAddress.setText(address.province + " " + address.city + (TextUtils.isEmpty(address.district) ? "" : " " + address.district));
            edtPhoneNumber.setText(address.phone);
            edtOwnerName.setText(address.receiver);
            et_detail_address.setText(address.address);
            addressSave.setClickable(true);
            addrDelLL.setVisibility(View.VISIBLE);
            setTitleText(R.string.address_edit);
        }
        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        //键盘隐藏时的事件监听
        new KeyboardHelper(findViewById(R.id.addressLL)).addSoftKeyboardStateListener(new KeyboardHelper
                .SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Once the keyboard hides, the next tap on a field goes to its @OnClick handler
                // again, and that handler calls showKey to restore focus.
                edtOwnerName.setFocusable(false);
                edtPhoneNumber.setFocusable(false);
                et_detail_address.setFocusable(false);
            }
        });
        // The fields start unfocusable so a first tap reaches the click handlers instead of
        // focusing the field directly.
        edtOwnerName.setFocusable(false);
        edtPhoneNumber.setFocusable(false);
        et_detail_address.setFocusable(false);
        //是否是默认地址
        isDefault = getIntent().getBooleanExtra("default",false);
        //设置默认按钮的背景
        updateBtnDefaultBackgroundRes();
    }
    /**
     * Visual only. Nothing is stored until onClickAddressSave maps isDefault to type.
     */
    private void updateBtnDefaultBackgroundRes() {
        if(isDefault){
            btnDefault.setBackgroundResource(R.drawable.switch_open);
        }else {
            btnDefault.setBackgroundResource(R.drawable.switch_close);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every Enter key-down, hiding the keyboard if it is shown, so Enter never
        // reaches a field, for example never adds a line break to the detail address. Other keys
        // and Enter key-up go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getCurrentFocus()!=null&&mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @OnClick(R.id.edtPhoneNumber)
    void edtPhoneNumberClick(){
        showKey(edtPhoneNumber);
    }

    @OnClick(R.id.addrDelLL)
    void onClickAddrDel(){
        // The first callback only dismisses the dialog. The second dismisses it and then deletes
        // the current address.
        final NormalDialog dialog = showDialog(getResources().getString(R.string.yes),getResources().getString(R.string.no),"",false,getResources().getString(R.string.is_delete_address));
        dialog.setOnBtnClickL(
                dialog::dismiss,
                () -> {
                    dialog.dismiss();
                    deleteAddress(address);
                });

    }
//删除地址
    public void deleteAddress(AddressData address){
        // The list holds a fresh AddressData with only address_id copied, so no other field of the
        // edited record is sent.
        UserData u = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", u.user_id);
        params.add("user_token", u.user_token);
        AddressData addressData =new AddressData();
        addressData.address_id=address.address_id;
        ArrayList<AddressData> listData=new ArrayList<>();
        listData.add(addressData);
        params.add("addresses", new Gson().toJson(listData));
        // On reply the screen closes with RESULT_OK, which lets the caller reload its list.
        sendRequest("/user/setting",params, new DataListener(){
            @Override
            public void onReceive(Object object) {
                setResult(RESULT_OK);
                AddressEditActivity.this.finish();
            }
        });
    }

    @OnClick(R.id.et_detail_address)
    void et_detail_addressClick(){
        showKey(et_detail_address);
    }
    @OnClick(R.id.edtOwnerName)
    void onOwnerClick() {
        showKey(edtOwnerName);
    }


    /**
     * Focus in touch mode is needed for requestFocus to succeed on a tap. The keyboard is then
     * forced open on this field, and the keyboard-closed listener undoes the focusability later.
     */
    private void showKey(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @OnTextChanged(value = R.id.edtOwnerName, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void OnChangedOwnerName(CharSequence s, int start, int before, int count){
        // Keeps the caret at the end after each change; after "abc" is set, the caret is at index
        // 3.
        edtOwnerName.setSelection(s.toString().length());
        saveBtnStatus();

    }
    @OnTextChanged(value = R.id.edtPhoneNumber, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void OnChangedPhone(CharSequence s, int start, int before, int count){
        edtPhoneNumber.setSelection(s.toString().length());
        saveBtnStatus();

    }
    @OnTextChanged(value = R.id.et_detail_address, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void OnChangedAddress(CharSequence s, int start, int before, int count){
        et_detail_address.setSelection(s.toString().length());
        saveBtnStatus();
    }

    /**
     * Dims save to 0.75 alpha and disables it only when all three trimmed fields are blank. Any
     * one non-blank field enables it, which leaves the real checks to onClickAddressSave.
     */
    private void saveBtnStatus(){
        String strReceiver = edtOwnerName.getText().toString().trim();
        String strPhone = edtPhoneNumber.getText().toString().trim();
        String strAddress = et_detail_address.getText().toString().trim();
        if(strReceiver.equals("")&& strPhone.equals("")&& strAddress.equals("")){
            addressSave.setAlpha(0.75f);
            addressSave.setClickable(false);
        }else {
            addressSave.setAlpha(1.00f);
            addressSave.setClickable(true);
        }
    }


    @OnClick(R.id.btn_default)
    void onClickChangeDefault(){
        // Toggles the switch; true becomes false and false becomes true.
        isDefault = isDefault ? false : true;
        updateBtnDefaultBackgroundRes();
    }

    @OnClick(R.id.address_save)
    void onClickAddressSave() {
        //收货人
        String strReceiver = edtOwnerName.getText().toString().trim();
        if(TextUtils.isEmpty(strReceiver)){
         showMessage(getResources().getString(R.string.input_receiver));
            return;
        }
        // The receiver must measure 3 to 15 by MatcherUtil.getStringLength, must not be flagged by
        // contentFilter, and must hold no \p{So} (other-symbol, e.g. emoji) character.
        if(MatcherUtil.getStringLength(strReceiver)<3||MatcherUtil.getStringLength(strReceiver)>15||MatcherUtil.contentFilter(strReceiver)||strReceiver.matches(".*\\p{So}.*")){
            showMessage(getResources().getString(R.string.receiver_tip));
            return;
        }
        // The stored value is the charFilter output, not the raw trimmed text.
        strReceiver= MatcherUtil.charFilter(strReceiver);
        address.receiver=strReceiver;
        //手机号
        String strPhone = edtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            showMessage(getResources().getString(R.string.input_mobile));
            return;
        }
        if(!StringUtil.isMobileLength(strPhone)){
            showMessage(getResources().getString(R.string.mobile_format_error));
            return;
        }
        address.phone=strPhone;
        //详细地址
        String strAddress = et_detail_address.getText().toString().trim();
        // Province and city come only from the picker or the incoming record, so a new address
        // fails here until a region is picked, even with detail text entered.
        if(TextUtils.isEmpty(address.province)||TextUtils.isEmpty(address.city)){
            showMessage(getResources().getString(R.string.recevier_address));
            return;
        }
        if (TextUtils.isEmpty(strAddress)||MatcherUtil.contentFilter(strAddress)||strAddress.matches(".*\\p{So}.*")) {
            showMessage(getResources().getString(R.string.input_full_address));
            return;
        }
        strAddress= MatcherUtil.charFilter(strAddress);
        address.address = strAddress;
        //是否是默认
        if(isDefault){
            address.type = 1;
        }else {
            address.type = 0;
        }

        //编辑完成以后发出线性保存
        UserData u = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", u.user_id);
        params.add("user_token", u.user_token);
        // The whole record is serialized by Gson, including any address_id it arrived with.
        ArrayList<AddressData> addresses = new ArrayList<>();
        addresses.add(address);
        params.add("addresses", new Gson().toJson(addresses));
        sendRequest("/user/setting", params, new DataListener(){
            @Override
            public void onReceive(Object object) {
                showMessage(getResources().getString(R.string.save_success));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Hides the keyboard first, then shows the dialog and adds the inflated picker view to it.
     */
    @OnClick(R.id.tv_address)
    void onClickAddress(){
        //软键盘状态下 切换Pop取消
        if(getCurrentFocus()!=null&&mInputMethodManager.isActive()){
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
        AddressDialog addressDialog = new AddressDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        AddressPickerView addressPickerView = (AddressPickerView) view.findViewById(R.id.apvAddress);
        addressPickerView.setAddressPickerListener(new AddressPickerView.AddressPickerListener() {
            @Override
            public void onSureClick(String province, String city, String district) {
                // Unlike initData, the district is always joined with a space, even when it is
                // empty.
                tvAddress.setText(province + " " + city + " " + district);
                address.province = province;
                address.city = city;
                address.district = district;
                addressDialog.dismiss();
            }
        });
        addressDialog.show();
        addressDialog.addView(view);
    }

    @Override
    public void onClickBack() {
        // No result is set, so the caller sees the default cancelled result.
        finish();
    }

}
