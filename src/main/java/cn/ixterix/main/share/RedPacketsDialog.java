/*
 * Red-packet dialog shown over an UploadActivity with three actions. The underlined rule text
 * opens a PageActivity page, the send text asks the activity to share, and cancel closes the
 * dialog and returns to the main menu. onCreateView inflates the layout and binds the fields, so
 * it must run before setUiBeforShow, which attaches listeners to those fields.
 */
package cn.ixterix.main.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.PageData;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.common.PageActivity;

import com.flyco.dialog.widget.base.BaseDialog;

public class RedPacketsDialog extends BaseDialog<RedPacketsDialog> {
    TextView redRule;
    TextView redSend;
    TextView redCancel;
    private UploadActivity mActivity;

    public RedPacketsDialog(Context context) {
        super(context);
        // The cast throws ClassCastException for any context other than an UploadActivity, so the
        // dialog can only be built from one.
        this.mActivity = (UploadActivity)context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_redpackets, null);
        ButterKnife.bind(this, view);

        redRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    @Override
    public void setUiBeforShow() {


        redRule.setOnClickListener(v -> {
            PageData data = new PageData();
            data.title = "邀请新人得红包";
            data.url = "http://weex.shop.example/v3/dist/activity/1050.js";

            Intent intent = new Intent(mActivity, PageActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("page", data);
            // isClick is passed as false alongside the serialized page data, for PageActivity to
            // read.
            mBundle.putBoolean("isClick", false);
            intent.putExtras(mBundle);
            mActivity.startActivity(intent);
        });

        redSend.setOnClickListener(v -> mActivity.onClickShare());

        redCancel.setOnClickListener(v -> {
            dismiss();
            mActivity.gotoMenu("main");
        });



        // A tap on the top area dismisses and then goes to the main menu, as the cancel button
        // does.
        mLlTop.setOnClickListener(view -> {
            dismiss();
            mActivity.gotoMenu("main");
        });
    }

}
