/*
 * Shows the detail of one order: it reads the serialized order from the "order" extra and hands
 * it, together with its source, to renderCache with a fixed bundle URL. It reuses
 * OrderReEditActivity's lifecycle and only adds the call to renderCache.
 */
package cn.ixterix.main.order;

import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.OrderData;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情Activity
 */
public class OrderDetail2Activity extends OrderReEditActivity {

    OrderData.Orders orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_calcu);

        // If the "order" extra is missing, orders is null and orders.source below throws
        // NullPointerException.
        orders = (OrderData.Orders) getIntent().getSerializableExtra("order");

        String bundlerUrl = "https://bundles.example/v3/dist/orderDetail.js";
        Map<String, Object> params = new HashMap<>();
        params.put("orderData", orders);
        params.put("source", orders.source);
        // Both the order object and its source field are passed under named keys that the rendered
        // bundle reads.
        renderCache(bundlerUrl, params);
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
