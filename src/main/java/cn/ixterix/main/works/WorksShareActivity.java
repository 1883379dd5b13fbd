/*
 * Lists the user's works for sharing, loading pages from "/works/index" into a pull-up grid the
 * same way as the works fragment. As the ShareListener, a successful share posts workData's
 * works_id to "/score/share" and shows the points earned when the reply's score is positive.
 * Results of activities started from here are forwarded to UMShareAPI; cancel and error are
 * ignored.
 */
package cn.ixterix.main.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksData;
import cn.ixterix.data.WorksListData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.share.ShareListener;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorksShareActivity extends BaseActivity implements ShareListener {
  PullToRefreshGridView worksView;
  ImageView noWork;

  private List<WorksData> worksList;
  private WorksShareAdapter adapter;
  /**
   * currentPage is sent as page_no and pageNo is compared with total_page; each pull-up increments
   * both, so they stay equal.
   */
  private int currentPage;
  private int pageNo;
  private WorksData workData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_work);
    worksList = new ArrayList<>();
    initData();
  }

  private void initData() {
    setTitleText(R.string.score_share);
    adapter = new WorksShareAdapter(WorksShareActivity.this);
    worksView.setAdapter(adapter);
    worksView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    ILoadingLayout layout = worksView.getLoadingLayoutProxy(true, false);
    layout.setPullLabel("正在下拉刷新...");
    layout.setRefreshingLabel("正在加载中...");
    layout.setReleaseLabel("放开以刷新");
    worksView.setOnRefreshListener(new RefrefEvent());
    getWorksList();
  }

  public void getWorksList() {
    if(!checkUser()) return;
    UserData user = getCurrentUser();
    HttpParams params = new HttpParams();
    params.add("user_id", String.valueOf(user.user_id));
    params.add("user_token", user.user_token);
    params.add("page_no", currentPage);
    sendRequest("/works/index", params, new DataListener<WorksListData>() {
      @Override
      public void onReceive(WorksListData data) {
        // Each page is appended to worksList, so earlier pages stay in the grid.
        for (WorksData works : data.works) {
          worksList.add(works);
        }

        // The placeholder shows only while no works have arrived; the adapter is updated only when
        // the list is not empty.
        if (worksList.size() == 0) {
          noWork.setVisibility(View.VISIBLE);
        } else {
          noWork.setVisibility(View.GONE);
          adapter.setWorks(worksList);
          adapter.notifyDataSetChanged();
        }

        // With total_page 3, pageNo 2 is the last page, so loading more is turned off; total_page
        // 0 turns it off after the first response.
        if (pageNo >= data.total_page - 1) {
          worksView.getLoadingLayoutProxy().setLastUpdatedLabel("已经没有数据啦");
          worksView.setPullToRefreshOverScrollEnabled(false);
          worksView.onRefreshComplete();
          worksView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        worksView.onRefreshComplete();
      }
    });
  }

  //添加分享分数
  @Override
  public void onShareSuccess(ShareData shareData) {
    UserData user = getCurrentUser();
    HttpParams params = new HttpParams();
    params.add("user_id", user.user_id);
    params.add("user_token", user.user_token);
    params.add("works_id", workData.works_id);
    sendRequest("/score/share", params, new DataListener() {
      @Override
      public void onReceive(Object data) {
        try {
          // The reply is parsed from its string form; a missing or bad score only prints the
          // exception, with no message to the user.
          JSONObject object = new JSONObject(data.toString());
          int score = object.getInt("score");
          if (score > 0) {
            showMessage(String.format(getResources().getString(R.string.share_score), score));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onShareCancel() {

  }

  @Override
  public void onShareError() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The share SDK gets the result so it can finish its own flow and call back onShareSuccess,
    // onShareCancel or onShareError.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private class RefrefEvent implements PullToRefreshBase.OnRefreshListener2<GridView> {
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
      // Both counters move together before the next page is requested and appended.
      pageNo++;
      currentPage++;
      getWorksList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
    }
  }
}
