/*
 * Shows the user's score page: a panel of ways to earn score, a history list, and a daily sign-in
 * button. On creation it asks the server for sign-in status with type 0 and keeps the button
 * hidden until the answer arrives. A tap on the button sends type 1. The shared isSigned flag then
 * decides whether the response only restyles the button or also opens a SignInDialog. Opening the
 * history tab builds a fresh ScoreEarnAdapter and fetches records from /score/index.
 * ScoreEarnActivity_ViewBinding fills the view fields and wires the click handlers.
 */
package cn.ixterix.main.score;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.ScoreData;
import cn.ixterix.data.SignInData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.works.WorksShareActivity;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.widget.SingleLayoutListView;

import java.util.List;

public class ScoreEarnActivity extends BaseActivity {

    Button completeTab;
    Button uncompleteTab;

    LinearLayout addLayout;

    LinearLayout historyLayout;
    Button signInBtn;
    SingleLayoutListView historyListView;
    ImageView noImg;
    // 是否由用户点击签到触发
    private boolean isSigned;

    /**
     * Replaced by a new instance each time the history tab opens, so only the latest getScoreIndex
     * response fills the adapter that is on screen.
     */
    private ScoreEarnAdapter scoreHistoryAdatper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_earn);
        initData();
    }

    //初始化数据
    private void initData() {
        setTitleText(R.string.score_my);

        // Type 0 only queries the sign-in status. isSigned is false here, so the response takes
        // the branch that restyles the button.
        SignIn(0);
        isSigned = false;
        // Stays hidden until the status response sets its look and makes it visible.
        signInBtn.setVisibility(View.GONE);

    }

    /**
     * 获取积分收支历史
     */
    private void getScoreIndex() {
        UserData user = getCurrentUser();
        if (user == null) {
            return;
        }

        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);

        // Only user_id is sent here, unlike the sign-in request, which also carries user_token and
        // a type.
        sendRequest("/score/index", params, new DataListener<List<ScoreData>>() {
            @Override
            public void onReceive(List<ScoreData> list) {
                // An empty list only reveals the empty-state image and leaves the adapter as it
                // was. A non-empty list replaces the adapter's list by reference.
                if (list.size() > 0) {
                    scoreHistoryAdatper.setList(list);
                    scoreHistoryAdatper.notifyDataSetChanged();
                    noImg.setVisibility(View.GONE);
                } else noImg.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Shows the earning panel and hides the history panel; the selected tab gets dark text and the
     * red background, the other gray.
     */
    public void completeClick() {
        addLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);

        completeTab.setTextColor(0xFF303030);
        uncompleteTab.setTextColor(0xFF7C7C7C);

        completeTab.setBackgroundResource(R.drawable.button_red_style);
        uncompleteTab.setBackgroundResource(R.drawable.button_gray_style);
    }

    public void uncompleteClick() {
        addLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);

        completeTab.setTextColor(0xFF7C7C7C);
        completeTab.setBackgroundResource(R.drawable.button_gray_style);

        uncompleteTab.setBackgroundResource(R.drawable.button_red_style);
        uncompleteTab.setTextColor(0xFF303030);

        // A new adapter on every visit means each tap on the history tab starts from an empty list
        // and fetches again.
        scoreHistoryAdatper = new ScoreEarnAdapter(this);
        historyListView.setAdapter(scoreHistoryAdatper);

        getScoreIndex();
    }


    //跳转到主页面
    void OnClickAddScore() {
        //跳转页面
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    //跳转到作品分享
    void OnClickShareScore() {
        //跳转页面
        Intent intent = new Intent(this, WorksShareActivity.class);
        startActivity(intent);

    }

    //签到


    void OnClickSignScore() {
        SignIn(1);
        // The flag is read inside onReceive, so responses handled from now on take the popup
        // branch.
        isSigned = true;
    }

    /**
     * 签到
     *
     * @param type 0 获取签到信息  1 签到
     */
    private void SignIn(final int type) {
        UserData user = getCurrentUser();
        if (user == null) {
            return;
        }

        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("type", type);

        sendRequest("/score/signin", params, new DataListener<SignInData>() {
            @Override
            public void onReceive(SignInData data) {
                // Without a user tap, is_signed of 1 shows the red button labelled 签到 (sign in).
                // Any other value shows the gray 已签 (signed) state.
                if (!isSigned) {
                    if (data.is_signed == 1) {
                        signInBtn.setBackgroundResource(R.drawable.score_radius_btn_red);
                        signInBtn.setText("签到");
                        signInBtn.setTextColor(Color.parseColor("#ff4243"));
                    } else {
                        signInBtn.setBackgroundResource(R.drawable.score_radius_btn_gray);
                        signInBtn.setText("已签");
                        signInBtn.setTextColor(Color.parseColor("#734d4d4d"));

                    }
                    signInBtn.setVisibility(View.VISIBLE);
                }

                // After a tap, the button is forced to the gray signed state whatever is_signed
                // says, and the dialog shows the returned score and streak.
                if (isSigned) {
                    // 签到成功，弹窗
                    popupWindow(data);

                    signInBtn.setBackgroundResource(R.drawable.score_radius_btn_gray);
                    signInBtn.setText("已签");
                    signInBtn.setTextColor(Color.parseColor("#734d4d4d"));
                }

            }
        });
    }

    private void popupWindow(SignInData data) {
        // Skips the dialog when the activity is finishing, so no window is attached to an activity
        // that is closing.
        if (isFinishing()) {
            return;
        }
        // Converting 0 dp gives 0 px, so the dialog sits flush at the top centre.
        int yOffset = DisplayUtil.dip2px(this, 0f);

        final SignInDialog dialog = new SignInDialog(this);

        //弹框数据
        dialog.setSignInData(data);

        dialog.showAtLocation(Gravity.TOP | Gravity.CENTER, 0, yOffset);
        dialog.setCanceledOnTouchOutside(true);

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
