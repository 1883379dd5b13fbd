/*
 * Reads the installed app's version name and falls back to an empty string.
 */
package cn.ixterix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;

public class Utility {

    /**
     * 应用的版本名(versionName), 也参与每个请求的签名。读取失败时返回空串。
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // A null versionName also falls through to the empty string.
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only reported, and the method still returns "".
            CrashReport.postCatchedException(e);
        }
        return "";
    }
}
