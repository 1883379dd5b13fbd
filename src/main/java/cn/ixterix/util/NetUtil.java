/*
 * Answers connectivity questions from the ConnectivityManager's active network: isAvailable,
 * isWifi and isMobile all go through getNetworkInfo and treat a null result as no network.
 */
package cn.ixterix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * 判断网络是否可用
     * @param context context
     * @return true，可用，否则不可用
     */
    public static boolean isAvailable(Context context) {
        // Counts any active network as available without checking whether it is actually
        // connected.
        return NetUtil.getNetworkInfo(context) != null;
    }

    /**
     * 判断网络类型是否为Wifi
     * @param context context
     * @return true，当前网络类型为Wifi，否则不是Wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo networkInfo = NetUtil.getNetworkInfo(context);
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断网络类型是否为MOBILE移动网络
     * @param context context
     * @return true，当前网络类型为MOBILE移动网络，否则不是MOBILE移动网络
     */
    public static boolean isMobile(Context context) {
        NetworkInfo networkInfo = NetUtil.getNetworkInfo(context);
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取网络信息
     * @param context context
     * @return NetworkInfo
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the device has no active network, which every caller above checks
        // before reading the type.
        return manager.getActiveNetworkInfo();
    }
}
