/*
 * Lists the user's score exchange records, fetched from /score/index with type 2, and opens the
 * coupon screen for a tapped record. The server's list is kept in a field shared by the fetch
 * callback and the item click listener. The listener checks the record's coupon state before
 * requesting prize data and then starting CouponActivity. An empty result hides the list and shows
 * an empty-state image.
 */
package cn.ixterix.main.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.PrizeData;
import cn.ixterix.data.ScoreData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.widget.SingleLayoutListView;

import java.util.List;

public class ScoreHistoryActivity extends BaseActivity {
    SingleLayoutListView exchangeList;

    ImageView noImg;

    private ScoreHistoryAdapter exchangeHistoryAdapter;
    /**
     * Null until the fetch answers. The click listener reads records from here rather than from
     * the adapter.
     */
    private List<ScoreData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_history);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setTitleText(R.string.score_history);

        exchangeHistoryAdapter = new ScoreHistoryAdapter(this);
        // The adapter and click listener are attached before the request, so the listener is in
        // place when rows appear.
        exchangeList.setAdapter(exchangeHistoryAdapter);
        exchangeList.setOnItemClickListener(new OnExchangeItemClickListener());

        getScoreData();
    }

    /**
     * 获取礼品详情
     *
     * @param score 所选的兑换记录
     */
    private void getPrizeData(final ScoreData score) {
        UserData user = getCurrentUser();
        if (user == null) {
            return;
        }

        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        // The record's prize_id names the prize, sent along with the user id and token.
        params.add("prize_id", score.prize_id);

        sendRequest("/prize/data", params, new DataListener<PrizeData>() {
            @Override
            public void onReceive(PrizeData data) {
                // 代金券详情
                Intent intent = new Intent(ScoreHistoryActivity.this, CouponActivity.class);

                // Starts the coupon screen only once the prize request has answered.
                startActivity(intent);
            }
        });
    }

    /**
     * 获取积分兑换码数据
     */
    private void getScoreData() {
        UserData user = getCurrentUser();
        if (user == null) {
            return;
        }

        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        // Type 2 is sent here, while the score page's /score/index call sends no type.
        params.add("type", 2);

        sendRequest("/score/index", params, new DataListener<List<ScoreData>>() {
            @Override
            public void onReceive(List<ScoreData> data) {
                list = data;
                // When the list is empty, the list view is hidden and the placeholder shown, and
                // the adapter stays as constructed.
                if ((list.size()) == 0){
                    exchangeList.setVisibility(View.GONE);
                    noImg.setVisibility(View.VISIBLE);
                }else {
                    // The adapter and the field hold the same list object, which the click
                    // listener indexes.
                    exchangeHistoryAdapter.setList(list);
                    exchangeHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class OnExchangeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is shifted down by one before indexing, so position 1 maps to
            // the first record. States 2, 3 and 4 (used, voided, expired) only show a message and
            // return. Any other state fetches prize data for the record.
            if (list.get(position - 1).coupon_state == 2) {
                showMessage("已使用");
                return;
            } else if (list.get(position - 1).coupon_state == 3) {
                showMessage("已作废");
                return;
            } else if (list.get(position - 1).coupon_state == 4) {
                showMessage("已过期");
                return;
            }
            getPrizeData(list.get(position - 1));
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
