/*
 * Debounces repeated actions by keeping one OneClickUtil per key and returning that util's own
 * check result. Keys are found by linear search in a list that only grows.
 */
package cn.ixterix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 防抖
 */
public class AntiShake {
    private List<OneClickUtil> utils;

    public AntiShake() {
        utils = new ArrayList<>();
    }


    public boolean check(Object obj) {
        String methodName = obj != null ?obj.toString() : Thread.currentThread().getStackTrace()[2].getMethodName();
        for (OneClickUtil util : utils) {
            if (util.getMethodName().equals(methodName)) {
                return util.check();
            }
        }
        OneClickUtil util = new OneClickUtil(methodName);
        utils.add(util);
        return util.check();
    }

    public boolean check() {
        // Index 1 of a new Throwable's stack trace is the method that called check(), so each
        // calling method gets its own key.
        return check(new Throwable().getStackTrace()[1].getMethodName());
    }
}
