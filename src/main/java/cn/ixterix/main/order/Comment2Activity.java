/*
 * Hosts the application Weex page for one order. The AfterApplyData passed as the "order" extra
 * sets the title and is handed to the page as an option. Results from other activities return a
 * "photos" list to the page through the pending jsCallback, and permission results are passed to
 * the Weex instance. Both the toolbar back and the system back ask for confirmation before
 * closing.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.AfterApplyData;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.WeexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Comment2Activity extends WeexActivity{
    private AfterApplyData order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initData();
    }

    private void initData(){
        // The extra has to be present, because order.title is read right away.
        order = (AfterApplyData) getIntent().getSerializableExtra("order");
        setTitleText(order.title);
        Map<String, Object> options = new HashMap<>();
        options.put("order", order);
        render("http://weex.ixterix.cn/v3/dist/aftermarket/apply.js", options);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only when the page has registered a callback and the returned
        // intent carries data. Otherwise it is dropped.
        if (jsCallback == null) return;

        if (data == null) return;
        // Whatever list arrives under "photos" is passed through unchanged under the same key,
        // including null.
        ArrayList imList = (ArrayList)data.getSerializableExtra("photos");
        Map<String, Object> options = new HashMap<>();
        options.put("photos", imList);
        jsCallback.invoke(options);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the rendered page learn whether the permissions it asked for were
        // granted.
        mWeexInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClickBack() {
        // Sends the toolbar back button through the same confirmation as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly. The first button only dismisses the dialog, and the second
        // dismisses it and finishes the activity.
        final NormalDialog dialog = showDialog(getString(R.string.sure),getString(R.string.cancel)
            ,getString(R.string.prompt),true,"放弃申请？");
        dialog.setOnBtnClickL(
            () -> dialog.dismiss(),
            () ->
            {
                dialog.dismiss();
                finish();
            });
    }
}
