/*
 * Lets the user add a new shipping address, or edit or delete one passed in through the intent,
 * and posts it to the server. initData picks the mode from the "address" extra and fills the form.
 * The three text fields stay unfocusable until tapped; showKey then gives the tapped field focus
 * and the keyboard, and all three lose focus again once the keyboard closes. The shared address
 * object collects the picker's region and the values that pass onClickAddressSave's checks, and is
 * sent as a one-item JSON list to /user/setting. A successful save or delete returns RESULT_OK and
 * closes the screen.
 */
package cn.ixterix.main.address;

import android.app.Activity;
import android.content.Context;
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
import java.util.List;

public class AddressAddActivity extends BaseActivity {
    Button addressSave;
    Button btnDefault;
    TextView tvAddress;
    EditText edtOwnerName;
    EditText edtPhoneNumber;
    EditText et_detail_address;
    LinearLayout addrDelLL;

    /**
     * Record being built or edited. In add mode it starts empty and is filled field by field; in
     * edit mode it keeps the incoming address_id, which is sent back with the save.
     */
    private AddressData address;
    /**
     * Boxed flag set from the "default" extra in initData. It is null before then, so
     * updateBtnDefaultBackgroundRes and onClickChangeDefault must not run earlier or unboxing
     * throws.
     */
    private Boolean isDefault;
    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        initData();
    }

    /**
     * Every branch calls methods on the view fields, so they must already be assigned when this
     * runs.
     */
    private void initData() {
        setTitleText(R.string.address_add);
        address = (AddressData) getIntent().getSerializableExtra("address");
        // No extra means add mode: a fresh AddressData, save not clickable and the delete row
        // hidden. Otherwise the form is filled from the extra, the delete row is shown and the
        // title switches to the edit text.
        if (address == null){
            addressSave.setClickable(false);
            address = new AddressData();
            addrDelLL.setVisibility(View.GONE);
        } else {

            // The district part is dropped when empty, e.g. province "P", city "C" and district ""
            // show as "P C".
            tvAddress.setText(address.province + " " + address.city + (TextUtils.isEmpty(address.district) ? "" : " " + address.district));
            edtPhoneNumber.setText(address.phone);
            edtOwnerName.setText(address.receiver);
            et_detail_address.setText(address.address);
            addressSave.setClickable(true);
            addrDelLL.setVisibility(View.VISIBLE);
            setTitleText(R.string.address_edit);
        }
        mInputMethodManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        KeyboardHelper mKeyboardHelper = new KeyboardHelper(findViewById(R.id.addressLL));
        mKeyboardHelper.addSoftKeyboardStateListener(new KeyboardHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                // Fields become unfocusable again each time the keyboard closes, so the next tap
                // reaches the click handler and showKey again.
                edtOwnerName.setFocusable(false);
                edtPhoneNumber.setFocusable(false);
                et_detail_address.setFocusable(false);
            }
        });
        // While unfocusable, a tap fires the bound click method instead of focusing the field
        // directly.
        edtOwnerName.setFocusable(false);
        edtPhoneNumber.setFocusable(false);
        et_detail_address.setFocusable(false);

        isDefault = getIntent().getBooleanExtra("default", false);
        updateBtnDefaultBackgroundRes();

    }

    private void updateBtnDefaultBackgroundRes(){
        if(isDefault){
            btnDefault.setBackgroundResource(R.drawable.switch_open);
        }else {
            btnDefault.setBackgroundResource(R.drawable.switch_close);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Enter key-down is consumed here, hiding the keyboard when something has focus, so
        // Enter never reaches the text fields. Other keys and Enter key-up go to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.mInputMethodManager.isActive()) {
                this.mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    void onClickAddrDel() {
        final NormalDialog dialog = showDialog(getResources().getString(R.string.yes), getResources().getString(R.string.no), "", false, getResources().getString(R.string.is_delete_address));
        // The first listener only closes the dialog; the second closes it and then sends the
        // delete request.
        dialog.setOnBtnClickL(
                () -> dialog.dismiss(),
                () -> {
                    dialog.dismiss();
                    deleteAddress(address);
                });
    }

    /**
     * Only address_id is sent. Only a successful reply sets RESULT_OK and closes the screen.
     */
    public void deleteAddress(AddressData address) {
        UserData userData = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        // A fresh object carries only address_id; its other fields stay at their defaults in the
        // JSON.
        AddressData data = new AddressData();
        data.address_id = address.address_id;
        List<AddressData> addressData = new ArrayList<>();
        addressData.add(data);
        params.add("addresses", new Gson().toJson(addressData));
        sendRequest("/user/setting", params, new DataListener() {
            @Override
            public void onReceive(Object data) {
                AddressAddActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    void edtPhoneNumberClick(){
        showKey(edtPhoneNumber);

    }

    void et_detail_addressClick(){
        showKey(et_detail_address);
    }

    void onOwnerClick(){
        showKey(edtOwnerName);
    }

    /**
     * Undoes the unfocusable state set in initData and by the keyboard listener, moves focus to
     * the field and forces the soft keyboard open.
     */
    private void showKey(EditText et_content){
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        et_content.findFocus();

        mInputMethodManager.showSoftInput(et_content,InputMethodManager.SHOW_FORCED);
    }

    void OnChangedOwnerName(CharSequence s, int start, int before, int count) {
        saveBtnStatus();
    }

    void OnChangedPhone(CharSequence s, int start, int before, int count) {
        saveBtnStatus();
    }

    void OnChangedAddress(CharSequence s, int start, int before, int count) {
        saveBtnStatus();
    }

    /**
     * Save is disabled only when all three fields are empty after trimming. One filled field, e.g.
     * a name "Li" with blank phone and detail, already enables it; the real checks happen in
     * onClickAddressSave.
     */
    private void saveBtnStatus(){
        String ownerName = edtOwnerName.getText().toString().trim();
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String addressName = et_detail_address.getText().toString().trim();
        if (ownerName.equals("") && phoneNumber.equals("") && addressName.equals("")) {
            addressSave.setAlpha(0.75f);
            addressSave.setClickable(false);
        }else {
            addressSave.setAlpha(1f);
            addressSave.setClickable(true);
        }
    }

    void onClickChangeDefault() {
        isDefault = !isDefault;
        updateBtnDefaultBackgroundRes();
    }

    /**
     * Checks run in order and stop at the first failure with a message: receiver name, phone,
     * region, then detail. Values that already passed stay written to address even when a later
     * check returns.
     */
    void onClickAddressSave() {
        String ownerName = edtOwnerName.getText().toString().trim();
        if (TextUtils.isEmpty(ownerName)) {
            showMessage(getResources().getString(R.string.input_receiver));
            return;
        }else {
            // The name must measure 3 to 15 by MatcherUtil.getStringLength, must not be flagged by
            // contentFilter and must hold no \p{So} character such as an emoji. The stored value
            // is the charFilter result, not the raw text.
            if (MatcherUtil.getStringLength(ownerName) < 3 || MatcherUtil.getStringLength(ownerName) > 15 || MatcherUtil.contentFilter(ownerName) || ownerName.matches(".*\\p{So}.*")){
                showMessage(getResources().getString(R.string.receiver_tip));
                return;
            }
            address.receiver = MatcherUtil.charFilter(ownerName);
        }
        String phone = edtPhoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.isEmpty()) {
                showMessage(getResources().getString(R.string.mobile_format_error));
                return;
            }
            // A non-empty phone must also pass StringUtil.isMobileLength; failing it shows a
            // dialog rather than a short message.
            if (!StringUtil.isMobileLength(phone)){
                showDialog("知道了", "", false, getString(R.string.input_correct_phone));
                return;
            }
        } else {
            showMessage(getResources().getString(R.string.input_mobile));
            return;
        }

        address.phone = phone;
        String detail = et_detail_address.getText().toString().trim();

        // Province and city are set only from initData's extra or from the picker in
        // onClickAddress, so a new address needs a pick first.
        if (TextUtils.isEmpty(address.province) || TextUtils.isEmpty(address.city)) {
            showMessage(getResources().getString(R.string.recevier_address));
            return;

        }
        if (TextUtils.isEmpty(detail) || MatcherUtil.contentFilter(detail) || detail.matches(".*\\p{So}.*")) {
            showMessage(getResources().getString(R.string.input_full_address));
            return;
        } else {
            address.address = MatcherUtil.charFilter(detail);
        }
        // type is 1 for the default address and 0 otherwise; an id of zero or below is sent as 0.
        if (isDefault)
            address.type = 1;
        else
            address.type = 0;
        if (address.address_id<=0)
            address.address_id = 0;


        UserData userData = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);

        // The whole address object, including region and id, goes as a one-element JSON array
        // under "addresses", the same shape deleteAddress uses.
        List<AddressData> addressData = new ArrayList<>();
        addressData.add(address);
        params.add("addresses", new Gson().toJson(addressData));
        sendRequest("/user/setting", params, new DataListener() {
            @Override
            public void onReceive(Object data) {
                showMessage(getResources().getString(R.string.save_success));
                AddressAddActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    void onClickAddress() {
        if(this.getCurrentFocus() != null && this.mInputMethodManager.isActive()) {
            this.mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        // show() runs before addView because dialogContent is bound in the dialog's onCreateView,
        // which runs when the dialog is first shown; earlier it is still null.
        final AddressDialog addressDialog = new AddressDialog(AddressAddActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        AddressPickerView apvAddress = view.findViewById(R.id.apvAddress);
        apvAddress.setAddressPickerListener(new AddressPickerView.AddressPickerListener() {
            @Override
            public void onSureClick(String province, String city, String area) {
                // Region fields and label are replaced together. Here the area is always appended,
                // even when empty, unlike the edit-mode label in initData.
                tvAddress.setText(province + " " + city + " " + area);
                address.province = province;
                address.city = city;
                address.district = area;
                addressDialog.dismiss();
            }
        });
        addressDialog.show();
        addressDialog.addView(view);

    }

    @Override
    public void onClickBack() {
        // Closes without setting a result, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses while a view has focus.
        if(this.getCurrentFocus() != null && this.mInputMethodManager.isActive()) {
            this.mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
