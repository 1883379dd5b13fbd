/*
 * Lets the user choose a shipping address for a caller. It loads the user's addresses from
 * /user/data into AddressListAdapter, marks one as selected and returns the choice as the
 * "address" extra with RESULT_OK. The entry whose address_id matches the incoming "address" extra
 * is preselected; if none matches, the first type 1 entry is. Tapping a row returns that row plus
 * the incoming "orderId", while Back returns the current selection without it. Any return from the
 * management screen reloads the list.
 */
package cn.ixterix.main.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.UserInfoData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.widget.SingleLayoutListView;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity {


    @BindView(R.id.adress_list)
    SingleLayoutListView listView;//选择地址的listView
    private AddressListAdapter addressAdapter;
    private List<AddressData> allAddress;
    /**
     * Current selection. It starts as the incoming extra and may be replaced by the default
     * address after loading.
     */
    private AddressData address;
    /**
     * Sent back unchanged with a tapped row.
     */
    private Integer orderId;

    @Override
    public void onClickBack() {
        // The current selection is returned even when it is null, for example when nothing matched
        // and no default exists.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_receiver);

        OverScrollDecoratorHelper.setUpOverScroll(listView);
        initData();

    }

    //初始化数据并填充listview
    private void initData() {
        address = (AddressData) getIntent().getSerializableExtra("address");
        // A failed cast is swallowed, leaving orderId null.
        try {
            orderId = (Integer) getIntent().getSerializableExtra("orderId");
        } catch (Exception ex) {

        }

        addressAdapter = new AddressListAdapter(AddressListActivity.this);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new OnAddressItemClickListener());
        // Loads only when checkUser passes; otherwise the list stays empty.
        if (checkUser()) {
            getUserData();
        }
    }

    private void getUserData() {
        UserData u = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", u.user_id);
        params.add("user_token", u.user_token);
        sendRequest("/user/data", params, new DataListener<UserInfoData>() {
            @Override
            public void onReceive(UserInfoData object) {
                allAddress = object.addresses;
                // A null list returns early, so the adapter keeps whatever it showed before.
                if (allAddress==null)
                    return;
                AddressData defaultAddress=null;
                for (AddressData a : allAddress) {
                    if (a.type==1){//address.type==1代表这是默认地址
                        defaultAddress=a;
                        break;
                    }
                }
                boolean hasAddress=false;
                // The incoming selection takes priority, and the default is used only if that
                // address_id is not in the list.
                if (address != null) {
                    for (AddressData a : allAddress) {
                    if (a.address_id == address.address_id) {
                            a.isSelected = true;
                            hasAddress=true;
                            break;
                    }
                }
                }
                // With no incoming address and addresses of types 0, 1, 0, the second entry is
                // selected and becomes address.
                if (!hasAddress && defaultAddress!=null){
                    defaultAddress.isSelected=true;
                    address=defaultAddress;
                }
                addressAdapter.setList(allAddress);
                addressAdapter.notifyDataSetChanged();
            }
        });
    }

    //管理地址
    @OnClick(R.id.address_manage)
    void onClickAddressManage() {
        Intent intent = new Intent(this, AddressActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result code, including cancel.
        getUserData();
    }

    private class OnAddressItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            address = allAddress.get(position - 1);//position 包含列表头,需减一
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address);
            // orderId goes back as received, which may be null.
            bundle.putSerializable("orderId",orderId);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        }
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
