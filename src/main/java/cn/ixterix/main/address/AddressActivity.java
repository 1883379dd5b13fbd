/*
 * Lists the current user's delivery addresses and keeps them in step with the server. The list is
 * fetched from "/user/data". Default and delete changes go to "/user/setting" with no reply
 * handler, and the local list is edited right after sending. A non-empty list gets a trailing null
 * entry, which AddressAdapter draws as a separate row. Adding or editing opens AddressAddActivity
 * for a result, and any return from it reloads the whole list.
 */
package cn.ixterix.main.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.UserInfoData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.widget.SingleLayoutListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressActivity extends BaseActivity {
    /**
     * Left package-private because AddressActivity_ViewBinding assigns this and noAddress
     * directly.
     */
    SingleLayoutListView listView;
    ImageView noAddress;
    private AddressAdapter addressAdapter;
    /**
     * Stays null until the first "/user/data" reply, so onClickAddressAdd does nothing before
     * then.
     */
    private UserInfoData userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        setTitleText(R.string.address_manage);
        addressAdapter = new AddressAdapter(this);
        listView.setAdapter(addressAdapter);
        getUserData();
    }

    private void getUserData() {
        UserData user = getCurrentUser();
        // Without a logged-in user with a positive id, no request is sent and the list keeps its
        // empty state.
        if (user != null && user.user_id > 0) {
            HttpParams params = new HttpParams();
            params.add("user_id", user.user_id);
            params.add("user_token", user.user_token);
            sendRequest("/user/data", params, new DataListener<UserInfoData>() {
                @Override
                public void onReceive(UserInfoData data) {
                    userInfo = data;
                    List<AddressData> addresses = userInfo.addresses;
                    // This fresh list is not stored back, so userInfo.addresses stays null in this
                    // case.
                    if (addresses == null) addresses = new ArrayList<>();
                    if (addresses.size() == 0) {
                        noAddress.setVisibility(View.VISIBLE);
                        addressAdapter.setList(addresses);
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        noAddress.setVisibility(View.GONE);
                        if (addresses.size() == 1) {
                            setDefaultAddress(addresses.get(0));//设置唯一作为默认的收获地址
                        }
                        // addresses is the same object as userInfo.addresses here, so the
                        // placeholder null is also counted by later size checks and must be
                        // skipped when iterating.
                        addresses.add(null);
                        addressAdapter.setList(addresses);
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    void onClickAddressAdd() {
        if (userInfo == null) return;
        // 列表超过10条时不能再添加
        if ((userInfo.addresses!= null && userInfo.addresses.size() > 10)) {
            showMessage(getResources().getString(R.string.address_hint));
            return;
        }
        Intent intent = new Intent(this, AddressAddActivity.class);
        Bundle bundle = new Bundle();
        // With no stored addresses, the new address is flagged to become the default.
        if (userInfo.addresses == null || userInfo.addresses.size() == 0) {
            bundle.putBoolean("default", true);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 地址设置默认时的操作是：默认操作同时也是修改操作
     * 这里的修改包括信息，type
     */
    public void setDefaultAddress(AddressData address) {
        UserData user = getCurrentUser();
        HttpParams chooseParams = new HttpParams();
        chooseParams.add("user_id", user.user_id);
        chooseParams.add("user_token", user.user_token);
        // Mutates the caller's object, so the list entry and the serialized copy both carry type
        // 1.
        address.type = 1;

        // 更改的信息和原有的address的值相同
        List<AddressData> lstAddressData = new ArrayList<>();
        lstAddressData.add(address);
        chooseParams.add("addresses", new Gson().toJson(lstAddressData));
        // Sent without a listener, so the local updates below run whether or not the server
        // accepts the change.
        sendRequest("/user/setting", chooseParams);
        // 遍历地址列表，把剩余的地址设置为非默认地址
        for (AddressData temp : userInfo.addresses) {
            // Skips the placeholder row.
            if (temp == null) continue;
            if(temp.address_id == address.address_id){
                temp.type = 1;
            }else{
                temp.type = 0;
            }
        }
        addressAdapter.notifyDataSetChanged();
    }

    public void deleteAddress(AddressData address) {
        UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        // Only address_id is copied into a fresh object, unlike setDefaultAddress, which
        // serializes the whole record.
        AddressData deleteAddress = new AddressData();
        deleteAddress.address_id = address.address_id;

        List<AddressData> deleteAddresses = new ArrayList<>();
        deleteAddresses.add(deleteAddress);
        params.add("addresses", new Gson().toJson(deleteAddresses));
        sendRequest("/user/setting", params);
        // 遍历地址列表，删除该地址
        try {
            Iterator<AddressData> it = userInfo.addresses.iterator();
            while(it.hasNext()){
                AddressData temp = it.next();
                if(temp != null && temp.address_id == address.address_id){
                    it.remove();
                }
            }
            List<AddressData> addresses = userInfo.addresses;
            // If the placeholder is all that remains, it is removed so the adapter shows an empty
            // list.
            if (addresses.size() == 1 && addresses.get(0) == null) {
                addresses.remove(0);
            }
            addressAdapter.setList(addresses);
            addressAdapter.notifyDataSetChanged();
            // Real entries come before the trailing null, so index 0 is a real address here, and
            // making it default sends a second "/user/setting" request.
            if(userInfo.addresses.size()>0){
                setDefaultAddress(userInfo.addresses.get(0));
            }else{
                noAddress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editAddress(AddressData address) {
        Intent intent = new Intent(this, AddressAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        // The editor's "default" extra mirrors whether this address is currently the default (type
        // 1).
        if(address.type ==1){
            bundle.putSerializable("default", true);
        } else { bundle.putSerializable("default", false);}
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancelled edit.
        getUserData();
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
