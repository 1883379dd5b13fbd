/*
 * Dialog that reports a sign-in result. onCreateView inflates the layout, binds the annotated
 * views, and builds three HTML-styled lines plus a row of seven day icons. Its data comes from the
 * SignInData given through setSignInData, which must be set before the dialog is shown, since
 * onCreateView reads it. setUiBeforShow wires the close icon to dismiss the dialog.
 * ScoreEarnActivity creates it after a tapped sign-in and shows it at the top centre.
 */
package cn.ixterix.main.score;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.SignInData;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class SignInDialog extends BaseDialog<SignInDialog> {

    @BindView(R.id.dialog_signin_close)
    ImageView dialogClose;

    /**
     * Has no BindView annotation, so ButterKnife leaves it null.
     */
    LinearLayout imageLL;

    @BindView(R.id.dialog_signin_title_1)
    TextView title1;

    @BindView(R.id.dialog_signin_title_2)
    TextView title2;

    @BindView(R.id.dialog_signin_title_3)
    TextView title3;

    @BindView(R.id.dialog_signin_img_1)
    ImageView img1;

    @BindView(R.id.dialog_signin_img_2)
    ImageView img2;

    @BindView(R.id.dialog_signin_img_3)
    ImageView img3;

    @BindView(R.id.dialog_signin_img_4)
    ImageView img4;

    @BindView(R.id.dialog_signin_img_5)
    ImageView img5;

    @BindView(R.id.dialog_signin_img_6)
    ImageView img6;

    @BindView(R.id.dialog_signin_img_7)
    ImageView img7;

    private SignInData signInData;

    public SignInDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_signin, null);
        ButterKnife.bind(this, inflate);
        // Gives the root a transparent background with 5 dp corners, converted to pixels.
        inflate.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5)));


        String str1;
        // A score of 0 gives a plain already-signed line. Otherwise the score sits in a colored
        // font span, so a score of 10 shows the line with 10 highlighted.
        if (signInData.score == 0){
            str1 = "今日已签到";
        }else {
            str1 = "今日已签到，成功领取<font color=\"#FF4243\">" + signInData.score + "</font>积分";
        }
        title1.setText(Html.fromHtml(str1));
        // The remaining count is 7 minus the streak, so 2 days shows 5. A streak above 7 would
        // show a negative number.
        String str2 = "再连续签到<font color=\"#FF4243\">" + (7 - signInData.days) + "</font>天可领取额外积分奖励";
        title2.setText(Html.fromHtml(str2));
        String str3 = "连续签到<font color=\"#FF4243\">" + signInData.days + "</font>天";
        title3.setText(Html.fromHtml(str3));
        // For a streak of 3, the loop marks icons 1 to 3 with sign_6, and the seventh icon uses
        // sign_26 instead. A streak of 0 or less leaves every icon as laid out, and values above 7
        // change nothing past icon 7.
        for (int i = 1; i <= signInData.days; i++){
            if (i == 1){
                img1.setImageResource(R.drawable.sign_6);
            }
            if (i == 2){
                img2.setImageResource(R.drawable.sign_6);
            }
            if (i == 3){
                img3.setImageResource(R.drawable.sign_6);
            }
            if (i == 4){
                img4.setImageResource(R.drawable.sign_6);
            }
            if (i == 5){
                img5.setImageResource(R.drawable.sign_6);
            }
            if (i == 6){
                img6.setImageResource(R.drawable.sign_6);
            }
            if (i == 7){
                img7.setImageResource(R.drawable.sign_26);
            }
        }

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The close icon dismisses the dialog; touches outside also dismiss it because popupWindow
        // enables that.
        dialogClose.setOnClickListener(v -> dismiss());
    }

    public SignInData getSignInData() {
        return signInData;
    }

    public void setSignInData(SignInData signInData) {
        this.signInData = signInData;
    }
}
