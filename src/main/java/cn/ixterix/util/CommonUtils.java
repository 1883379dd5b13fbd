/*
 * Reports whether the device currently has a usable network connection.
 */
package cn.ixterix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * 判断是否有网络
     */
    public static boolean isNetWorkConnected(Context context) {
        // Returns true only when a context is given, the connectivity service exists and its
        // active network is both available and connected; any missing piece gives false.
        if (context != null) {
            ConnectivityManager manager = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo mNetworkInfo = manager != null ? manager
                    .getActiveNetworkInfo() : null;
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()
                    && mNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
