/*
 * Shows the signed-in user's orders for one order state in a paged pull-to-refresh list, with a
 * horizontal tab strip for switching states. initData reads the title and the starting state from
 * the intent, wires up the list and loads page 0 through getOrderInfo. Pulling from the end
 * advances the page counters and calls getOrderInfo again, which appends the response to the held
 * orderData. refreshOrderInfoByState turns a tab position into a state, resets paging and replaces
 * the list. Both loaders share orderData, orderState, the page counters and the adapter, and both
 * hide the list and show noWorksBg when a response is null or empty.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import cn.ixterix.R;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.UserData;
import cn.ixterix.enumerate.OrderStateEnum;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends OrderBaseActivity {
    @BindView(R.id.lvOrderInfoTable)
    PullToRefreshListView mListView;
    @BindView(R.id.noWorksBg)
    ImageView noWorksBg;
    @BindView(R.id.lvOrderTypeTable)
    OrderHorizontalScrollView navlistView;
    public static int selectIdx = 0;
    /**
     * currentPage is sent to the server as page_no, and pageNo is compared against total_page to
     * stop paging; both start at 0 and always move together.
     */
    private int currentPage = 0;
    private int pageNo = 0;
    /**
     * 订单数据
     */
    private OrderData orderData;
    private OrderListAdapter orderAdapter;
    private int orderState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        initData();
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        // When the extra is absent, orderState is -1, and getOrderInfo sends that value as
        // order_state unchanged.
        orderState = getIntent().getIntExtra("order_state",-1);
        // Only pulling up from the bottom is offered, and it reaches onPullUpToRefresh in
        // RefrefEvent.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only the start (pull-down) loading layout gets these labels: includeStart is true and
        // includeEnd is false.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
        mListView.setOnRefreshListener(new RefrefEvent());
        mListView.setOnItemClickListener(new OnOrderItemClickListener());
        orderAdapter = new OrderListAdapter(this);
        mListView.setAdapter(orderAdapter);
        getOrderInfo();

        /**
         * 导航
         */
        List<String> navDatas = new ArrayList<>();
        // The labels are in nav-position order, matching getNavPosByOrderState and
        // getOrderStateByNavPos: position 0 is the all state and position 6 is wait_comment.
        navDatas.add("全部");
        navDatas.add("待支付");
        navDatas.add("待审核");
        navDatas.add("待修改");
        navDatas.add("待发货");
        navDatas.add("待收货");
        navDatas.add("待评价");
        OrderListNavAdapter adapter = new OrderListNavAdapter(OrderListActivity.this, navDatas);
        navlistView.initDatas(adapter);
    }



    /**
     * A state matching none of the seven enum values falls back to position 0, the first tab.
     */
    private int getNavPosByOrderState(int orderState){
        if (orderState == OrderStateEnum.all.getValue()) {
            return 0;
        } else if (orderState == OrderStateEnum.wait_pay.getValue()) {
            return 1;
        } else if (orderState == OrderStateEnum.wait_verify.getValue()) {
            return 2;
        } else if (orderState == OrderStateEnum.wait_modify.getValue()) {
            return 3;
        } else if (orderState == OrderStateEnum.wait_deliver.getValue()) {
            return 4;
        } else if (orderState == OrderStateEnum.wait_get.getValue()) {
            return 5;
        } else if (orderState == OrderStateEnum.wait_comment.getValue()) {
            return 6;
        }
        return 0;
    }
    /**
     * This is the inverse of getNavPosByOrderState; a position outside 0 to 6 yields the all
     * state, so pos 9 gives OrderStateEnum.all.
     */
    private int getOrderStateByNavPos(int pos){
        int orderState = OrderStateEnum.all.getValue();
        if(pos == 0){
            orderState = OrderStateEnum.all.getValue();
        }else if(pos == 1){
            orderState = OrderStateEnum.wait_pay.getValue();
        }else if(pos == 2){
            orderState = OrderStateEnum.wait_verify.getValue();
        }else if(pos == 3){
            orderState = OrderStateEnum.wait_modify.getValue();
        }else if(pos == 4){
            orderState = OrderStateEnum.wait_deliver.getValue();
        }else if(pos == 5){
            orderState = OrderStateEnum.wait_get.getValue();
        }else if(pos == 6){
            orderState = OrderStateEnum.wait_comment.getValue();
        }
        return orderState;
    }

    /**
     * The argument is a tab position, not a state value; getOrderStateByNavPos converts it before
     * it is stored and sent.
     */
    public void refreshOrderInfoByState(int orderState){
        mListView.setVisibility(View.VISIBLE);
        noWorksBg.setVisibility(View.GONE);
        final UserData user = getCurrentUser();
        // Without a signed-in user nothing is requested, but the list has already been made
        // visible above.
        if (user == null) {
            return;
        }
        final int state = getOrderStateByNavPos(orderState);
        // The tab starts at its first page, and pulling up pages on in this tab.
        this.orderState = state;
        currentPage = 0;
        pageNo = 0;
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("page_no", currentPage);
        httpParams.add("order_state", state);

        sendRequest("/order/index", httpParams, new DataListener<OrderData>() {
            @Override
            public void onReceive(OrderData orderData) {
                navlistView.onResetNavSelect(getNavPosByOrderState(state));
                // Clearing the held data first means the branch below always takes the replace
                // path, so a tab switch never mixes in orders from the previous tab.
                OrderListActivity.this.orderData = null;
                if (orderData == null || orderData.orders.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    noWorksBg.setVisibility(View.VISIBLE);
                    return;
                }
                if(OrderListActivity.this.orderData == null){
                    OrderListActivity.this.orderData = orderData;
                }else{
                    if(OrderListActivity.this.orderData.orders.size() > 0 ){
                        for(OrderData.Orders o:orderData.orders){
                            OrderListActivity.this.orderData.orders.add(o);
                        }
                    }
                }
                //过滤待评价
                if(state == OrderStateEnum.wait_comment.getValue()){
                    OrderListActivity.this.orderData.orders = filterWaitCommentOrder(OrderListActivity.this.orderData.orders);
                }
                orderAdapter.setList(OrderListActivity.this.orderData.orders);
                orderAdapter.notifyDataSetChanged();
                // With total_page 1, pageNo 0 >= 0 holds, so pulling is disabled at once.
                if (pageNo >= OrderListActivity.this.orderData.total_page - 1) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    /**
     * 过滤待评价订单
     * @param orderList
     */
    private ArrayList<OrderData.Orders> filterWaitCommentOrder( ArrayList<OrderData.Orders> orderList){
        // Matching orders are collected first and removed in a second pass, because removing from
        // an ArrayList inside a for-each over it throws ConcurrentModificationException.
        ArrayList<OrderData.Orders> filterList = new ArrayList<>();
        for(OrderData.Orders o:orderList){
            // Orders with comment_flag 0 are kept; orderList is changed in place and the same list
            // is returned.
            if(o.comment_flag != 0){
                filterList.add(o);
            }
        }
        for(OrderData.Orders o:filterList){
            orderList.remove(o);
        }
        return orderList;
    }

    /**
     * Uses the state of the shown tab (the intent's until a tab is picked), not a nav position.
     * Each response is appended to the held orders, so successive pages accumulate.
     */
    private void getOrderInfo() {
        final UserData user = getCurrentUser();
        if (user == null) {
            return;
        }

        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("page_no", currentPage);
        httpParams.add("order_state", orderState);

        sendRequest("/order/index", httpParams, new DataListener<OrderData>() {
            @Override
            public void onReceive(OrderData orderData) {
                // orderState is read when the response arrives, so the tab is reselected for
                // whatever state is current at that moment.
                navlistView.onResetNavSelect(getNavPosByOrderState(orderState));
                if (orderData == null || orderData.orders.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    noWorksBg.setVisibility(View.VISIBLE);
                    return;
                }
                // An absent or empty held list is replaced by the response, and any other list is
                // extended with the new page's orders.
                if(OrderListActivity.this.orderData == null || OrderListActivity.this.orderData.orders.size() == 0){
                    OrderListActivity.this.orderData = orderData;
                }else{
                    if(OrderListActivity.this.orderData.orders.size() > 0 ){
                        for(OrderData.Orders o:orderData.orders){
                            OrderListActivity.this.orderData.orders.add(o);
                        }
                    }
                }
                //过滤待评价
                if(orderState == OrderStateEnum.wait_comment.getValue()){
                    // The filter runs over the whole accumulated list on every page, so earlier
                    // pages are checked again along with the new one.
                    OrderListActivity.this.orderData.orders = filterWaitCommentOrder(OrderListActivity.this.orderData.orders);
                }
                orderAdapter.setList(OrderListActivity.this.orderData.orders);
                orderAdapter.notifyDataSetChanged();
                // For example, with total_page 3, two pulls take pageNo to 1 and then 2; at 2 >= 2
                // the end label is set and further pulls are disabled.
                if (pageNo >= OrderListActivity.this.orderData.total_page - 1) {
                    mListView.getLoadingLayoutProxy().setLastUpdatedLabel("已经没有数据啦");
                    mListView.setPullToRefreshOverScrollEnabled(false);
                    // onRefreshComplete ends the refreshing state, so the list stops showing its
                    // loading indicator after each response.
                    mListView.onRefreshComplete();
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class RefrefEvent implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            System.out.print(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Both counters advance before the request, since getOrderInfo sends currentPage as
            // page_no.
            pageNo++;
            currentPage++;
            // Each next-page load resets the shared static selectIdx to 0.
            selectIdx = 0;
            getOrderInfo();
        }
    }

    private class OnOrderItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item is cast to OrderData.Orders and handed to OrderDetailActivity as
            // the Serializable extra "order".
            OrderData.Orders o = (OrderData.Orders) parent.getItemAtPosition(position);
            Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", o);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * This listener behaves the same as OnOrderItemClickListener.
     */
    private class OnHorItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderData.Orders o = (OrderData.Orders) parent.getItemAtPosition(position);
            Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", o);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity discards the held orders, resets paging, re-enables
        // pulling from the end and reloads page 0 for the current orderState; because orderData is
        // null, the reload replaces the list rather than appending to it.
        OrderListActivity.this.orderData = null;
        currentPage = 0;
        pageNo = 0;
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        getOrderInfo();
    }
}
