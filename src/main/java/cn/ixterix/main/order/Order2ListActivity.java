/*
 * Shows the order list Weex page, passing the "order_state" and "source" extras as the orderState
 * and source options. When an activity started with request code BACK_REFRESH returns, the Weex
 * view is reset and the page is rendered again from the same extras.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.R;

import java.util.HashMap;
import java.util.Map;

public class Order2ListActivity extends OrderReEditActivity{
    /**
     * Request code whose return triggers a full reload. The result code and data are not checked.
     */
    public static final int BACK_REFRESH = 144;
    private Integer order_state;
    public String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_calcu);
        initData();
    }

    private void initData(){
        // If either extra is absent, null is put into the options map for that key.
        order_state = (Integer)getIntent().getSerializableExtra("order_state");
        source = (String)getIntent().getSerializableExtra("source");
        setTitleText("我的订单");

        Map<String, Object> options = new HashMap<>();
        options.put("orderState", order_state);
        options.put("source", source);
        renderCache("http://weex.ixterix.cn/v3/dist/orderList.js", options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == BACK_REFRESH){
            resetWeex();
            initData();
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
