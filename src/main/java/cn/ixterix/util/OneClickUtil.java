package cn.ixterix.util;

/**
 * Tracks the last click of one method. check returns true when the click comes within
 * CLICK_DELAY_TIME of the last accepted one and should be ignored.
 */
public class OneClickUtil {
    public static final long CLICK_DELAY_TIME = 1000;

    private final String methodName;
    private long lastClickTime = 0;

    public OneClickUtil(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean check() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
