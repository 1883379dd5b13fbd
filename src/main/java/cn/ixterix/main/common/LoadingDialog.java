/*
 * Builds a small modal loading box in code when it is constructed. A spinner sits on a translucent
 * rounded panel, with the message underneath when one is given. Nothing changes after
 * construction.
 */
package cn.ixterix.main.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixterix.util.DisplayUtil;

/**
 * 加载中对话框: a spinner with a short message on a dark rounded box. Touching outside does not
 * close it; back is left to the owner (BaseActivity.showLoading sets its own key listener).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        int padding = DisplayUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // With 16 dp padding, the sides get 32 dp and the top and bottom 16 dp.
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha 0xcc is 204 of 255, about 80% opaque black.
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(DisplayUtil.dip2px(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));

        // For a null or empty message only the spinner is shown.
        if (msg != null && !msg.isEmpty()) {
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
        }

        setContentView(layout);
        // The transparent window background lets only the rounded panel show, without the default
        // dialog frame around it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
