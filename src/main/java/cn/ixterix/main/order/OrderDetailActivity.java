/*
 * Shows one order's detail screen. initData reads the order passed in the launching intent, and
 * getOrderDetail posts it with the current user's id and token to "/order/data". When the reply
 * arrives, it fills the header views, gives the same data to OrderDetailAdapter for the per-work
 * rows, and sizes the list. The reply is kept in orderDetailData, which
 * setListViewHeightBasedOnChildren reads, so that method needs a response first. For orders in
 * states 1 to 9, checkOrderWorks also moves any local work that has readable records to the upload
 * area and reports it.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.ixterix.R;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.OrderDetailData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.exception.FileException;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.MathUtil;
import cn.ixterix.widget.SingleLayoutListView;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;

public class OrderDetailActivity extends OrderBaseActivity {
    /**
     * This and the following view fields are filled by OrderDetailActivity_ViewBinding from the
     * ids in the annotations.
     */
    @BindView(R.id.lvDetailInfoTable)
    SingleLayoutListView mListView;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.orderDetailName)
    TextView orderDetailName;
    @BindView(R.id.orderDetailMobile)
    TextView orderDetailMobile;
    @BindView(R.id.orderDetailAddress)
    TextView orderDetailAddress;
    @BindView(R.id.odFreight)
    TextView odFreight;
    @BindView(R.id.odCoupont)
    TextView odCoupont;
    @BindView(R.id.odPrice)
    TextView odPrice;
    @BindView(R.id.odOrderNo)
    TextView odOrderNo;
    @BindView(R.id.odTradeNo)
    TextView odTradeNo;
    @BindView(R.id.odCreateTime)
    TextView odCreateTime;
    @BindView(R.id.odPayTime)
    TextView odPayTime;

    private OrderDetailAdapter orderDetailAdapter;

    /**
     * Null until the first onReceive; setListViewHeightBasedOnChildren dereferences its works
     * list.
     */
    private OrderDetailData orderDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData touches the bound views, so the layout is set first.
        setContentView(R.layout.activity_order_detail);
        initData();
    }

    private void initData() {
        setTitleText(R.string.order_detail);

        Intent appIntent = getIntent();
        // The caller must put the order under "order" as a Serializable extra; without it the
        // screen closes at once and no request is sent.
        OrderData.Orders order = (OrderData.Orders) appIntent.getSerializableExtra("order");
        if (order == null) {
            finish();
            return;
        }
        // The adapter starts without data, so getCount reports zero rows until a reply is set.
        orderDetailAdapter = new OrderDetailAdapter(this);
        mListView.setAdapter(orderDetailAdapter);

        getOrderDetail(order);
    }

    private void getOrderDetail(OrderData.Orders order) {
        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("order_id", order.order_id);

        // Stays visible until onReceive hides it.
        ll_loading.setVisibility(View.VISIBLE);

        sendRequest("/order/data", params, new DataListener<OrderDetailData>() {
            @Override
            public void onReceive(OrderDetailData data) {
                // Stored before the height calculation below, which reads it.
                orderDetailData = data;
                ll_loading.setVisibility(View.GONE);
                setOrderState(data);
                // Order matters: data set, rows refreshed, then the list resized from
                // works.size().
                orderDetailAdapter.setOrderDetailData(data);
                orderDetailAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren();
                // Only states strictly between 0 and 10 trigger the local check; for example,
                // state 0 or state 10 skips it.
                if (data.order_state > 0 && data.order_state < 10) {
                    checkOrderWorks(data);
                }
            }
        });
    }

    /**
     * Missing receiver and phone show the placeholder "暂无". Address parts are joined with no
     * separator, and null parts are dropped: province "A", city null, district "C", address "D"
     * gives "ACD". The odFreight view is fed from order_balance.
     */
    private void setOrderState(OrderDetailData data) {
        orderDetailName.setText(
                data.receiver == null ?
                        "暂无" :
                        data.receiver
        );
        orderDetailMobile.setText(
                data.phone == null ?
                        "暂无" :
                        data.phone
        );

        StringBuilder address = new StringBuilder();
        address.append(
                data.province == null ? "" : data.province
        ).append(
                data.city == null ? "" : data.city
        ).append(
                data.district == null ? "" : data.district
        ).append(
                data.address == null ? "" : data.address
        );
        orderDetailAddress.setText(address.toString());

        odFreight.setText("-¥ " + MathUtil.decimalFormat(data.order_balance));
        odCoupont.setText("-¥ " + MathUtil.decimalFormat(data.order_coupon));
        odPrice.setText("¥ " + MathUtil.decimalFormat(data.order_sum));

        odOrderNo.setText("订单编号：" + data.order_id);
        odTradeNo.setText("交易号：" + (data.trade_no == null ? "暂无" : data.trade_no));
        odCreateTime.setText("创建时间：" + (data.create_time == null ? "暂无" : data.create_time));
        odPayTime.setText("付款时间：" + (data.pay_time == null ? "暂无" : data.pay_time));
    }

    /**
     * 检查订单对应作品是否存在
     */
    private void checkOrderWorks(OrderDetailData data) {
        // One pass per sub-order; works with no local directory are skipped.
        for (OrderDetailData.SubOrderDatail suborder : data.works) {
            int works_id = suborder.works_id;
            File worksDir = DirUtil.worksDir(works_id);
            if (!worksDir.exists()) {
                continue;
            }
            MyWork work = FileUtil.readUploadWorks(works_id);
            ArrayList<PhotoData> photos = FileUtil.readUploadPhotos(works_id);
            // Both the work record and its photo list must read back non-null before the move. The
            // report goes out as a caught exception carrying the order and works ids, so the app
            // keeps running.
            if (work != null && photos != null) {
                FileUtil.moveToUpload(works_id);
                CrashReport.postCatchedException(new FileException("find works need to move, order_id:" + data.order_id + " works_id:" + works_id));
            }
        }
    }

    public void setListViewHeightBasedOnChildren() {
        ListView listView = (ListView) findViewById(R.id.lvDetailInfoTable);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each row counts as 126dp; for example, 3 works give 378dp, converted to pixels for this
        // screen.
        params.height = DisplayUtil.dip2px(this, 126.0F) * orderDetailData.works.size();

    }

    /**
     * Both lifecycle overrides only delegate to the superclass.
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
