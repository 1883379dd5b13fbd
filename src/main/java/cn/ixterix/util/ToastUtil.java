package cn.ixterix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One reusable toast: later messages replace the text instead of stacking new toasts.
 */
public class ToastUtil {
    private Toast mToast;

    private ToastUtil(Toast toast) {
        mToast = toast;
    }

    public static ToastUtil makeText(Context context, String text, int duration) {
        return new ToastUtil(Toast.makeText(context, text, duration));
    }

    public void setText(String text) {
        mToast.setText(text);
    }

    public void show() {
        mToast.show();
    }
}
