/*
 * Gets notch information by reflection, so the code runs on any device. Vendor classes and the
 * hidden SystemProperties class are looked up by name at runtime, and any exception gives false,
 * {0, 0} or 0.
 */
package cn.ixterix.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 刘海屏检测。华为通过 HwNotchSizeUtil, 小米通过 ro.miui.notch 及 notch_height 资源;
 * 其它设备返回 false / 0。
 */
public class SystemUtil {

    /**
     * 华为: 是否刘海屏
     */
    public static boolean hasNotchInScreen(Context context) {
        try {
            // Where the class does not exist, ClassNotFoundException is caught below and the
            // method returns false.
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            // The method is static, so it is invoked with a null receiver.
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 华为: 刘海尺寸, [0] 宽, [1] 高(px)
     */
    public static int[] getNotchSize(Context context) {
        // The default returned when the lookup or the call fails.
        int[] size = new int[]{0, 0};
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("getNotchSize");
            size = (int[]) method.invoke(null);
        } catch (Exception e) {
            // not a Huawei device
        }
        return size;
    }

    /**
     * 小米: 刘海高度(px), 没有刘海时为 0
     */
    public static int getMINotchHeight(Context context) {
        // "1".equals also covers the null that getSystemProperty returns on failure.
        if (!"1".equals(getSystemProperty("ro.miui.notch"))) {
            return 0;
        }
        // getIdentifier returns 0 when the resource does not exist, hence the check below.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it can only be reached by reflection.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
