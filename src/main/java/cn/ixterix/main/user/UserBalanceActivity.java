/*
 * Shows the user's wallet balance and a paged list of balance records. initData first shows the
 * balance passed in the launching intent and sets up the adapter and the pull-up-to-load list. It
 * then requests the first record page and a fresh balance. Each pull-up advances pageNo and
 * requests the next page, and each response is appended to balanceList, which the adapter shares,
 * until the last page switches loading off. balanceText, mListView and empthIcon are filled in by
 * UserBalanceActivity_ViewBinding.
 */
package cn.ixterix.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.UserBalanceData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.UserInfoData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.MathUtil;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:余额
 */

public class UserBalanceActivity extends BaseActivity  {


    /**
     * Zero-based page index sent as page_no; it starts at 0 and is only ever incremented.
     */
    private int pageNo;

    TextView balanceText;
    PullToRefreshListView mListView;
    ImageView empthIcon;

    private UserBalanceData userBalanceData;
    /**
     * Collects rows across pages. It is created on the first response and handed to the adapter by
     * reference, so later pages add to the same list.
     */
    private List<UserBalanceData.Data> balanceList;
    private UserBalanceAdapter userBalanceAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_balance);
        initData();
    }

    private void initData(){
        this.setTitleText(R.string.user_balance_title);
        // Shown at once from the caller's extra (0 when absent) and overwritten when /user/data
        // answers.
        float balance = getIntent().getFloatExtra("balance",0);
        balanceText.setText(MathUtil.decimalFormat(balance));
        userBalanceAdapter = new UserBalanceAdapter(this);
        mListView.setAdapter(userBalanceAdapter);
        // Only the bottom end can be pulled, so onPullUpToRefresh is the only refresh callback
        // that fires.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mListView.setOnRefreshListener(new RefrefEvent());
        // The arguments select only the end loading layout, which is the one PULL_FROM_END shows.
        ILoadingLayout proxy = mListView.getLoadingLayoutProxy(false,true);
        proxy.setPullLabel("正在刷新...");
        proxy.setRefreshingLabel("正在玩命加载中...");
        proxy.setReleaseLabel("放开刷新...");
        getBananceList();
        getBalance();
    }

    /**
     * 钱包余额
     */
    private void getBalance(){
        UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id",user.user_id);
        params.add("user_token",user.user_token);
        // Replaces the displayed balance with the one returned for the current user's id and
        // token.
        sendRequest("/user/data",params,new DataListener<UserInfoData>(){

            @Override
            public void onReceive(UserInfoData data) {
                balanceText.setText(MathUtil.decimalFormat(data.balance));
            }
        });
    }

    /**
     * 上拉加载下一页
     */
    private class RefrefEvent implements PullToRefreshBase.OnRefreshListener2<ListView> {

        /**
         * Left empty because the list mode never enables pull-down.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The counter advances before the request is sent, so the next response is for the new
            // pageNo.
            pageNo++;
            getBananceList();
        }
    }

    private void getBananceList(){
        UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id",user.user_id);
        params.add("user_token",user.user_token);
        params.add("page_no",pageNo);
        sendRequest("/user/balance",params,new DataListener<UserBalanceData>(){

            @Override
            public void onReceive(UserBalanceData data) {
                userBalanceData = data;

                if (balanceList == null) {
                    balanceList = new ArrayList<>();

                }
                // Each response's rows go after the existing ones; nothing here clears the list.
                for (UserBalanceData.Data temp : userBalanceData.user_balances) {
                    balanceList.add(temp);
                }
                // The empty icon replaces the list only while no page so far has returned any
                // rows.
                if (balanceList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    empthIcon.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    empthIcon.setVisibility(View.GONE);
                }
                userBalanceAdapter.setUserBalanceDataList(balanceList);

                userBalanceAdapter.notifyDataSetChanged();

                // total_page is a count while pageNo starts at 0. With total_page 3, loading page
                // 2 gives 2 >= 2, so the end label is shown and pulling is disabled. A total_page
                // of 0 or 1 stops paging after the first load.
                if (pageNo >= userBalanceData.total_page - 1) {
                    mListView.getLoadingLayoutProxy().setLastUpdatedLabel("已经没有数据啦");
                    mListView.setPullToRefreshOverScrollEnabled(false);
                    // onRefreshComplete runs on both branches, so the loading footer is hidden
                    // after every response.
                    mListView.onRefreshComplete();
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Called by the binding when balance_rule is clicked; opens the rule screen.
     */
    void onClickRule(){
        this.startActivity(new Intent(this,UserBalanceRuleActivity.class));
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
