/*
 * Input checks built on precompiled patterns: a password format test, a test for characters that
 * break query strings or markup, a length count that weighs non-ASCII characters double, and a
 * filter that strips those characters.
 */
package cn.ixterix.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class MatcherUtil {

    /** 密码: 6-20 位数字、字母或下划线 */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z_]{6,20}$");

    /**
     * Characters that break the unencoded query string (& = # + % ?) or markup (< > " ' \ |).
     */
    private static final Pattern SPECIAL = Pattern.compile("[&=#+%?<>\"'\\\\|]");

    /**
     * The same set as SPECIAL plus carriage return, line feed and tab.
     */
    private static final Pattern FILTER = Pattern.compile("[\\r\\n\\t&=#+%?<>\"'\\\\|]");

    /**
     * true 表示密码符合规则
     */
    public static boolean rexCheckPassword(String password) {
        // matches needs the whole string to fit, so a 21-character password fails. Null gives
        // false.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * true 表示含有不允许的特殊字符
     */
    public static boolean contentFilter(String str) {
        // find succeeds on a single character anywhere, for example "a&b" gives true.
        return str != null && SPECIAL.matcher(str).find();
    }

    /**
     * 长度: ASCII 字符计 1, 其它(中文等)计 2
     */
    public static int getStringLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 units, so "ab中" gives 4 and a character outside the BMP, stored as two
            // units, gives 4.
            length += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * 去掉换行、制表符及特殊字符, 并去掉首尾空白
     */
    public static String charFilter(String str) {
        if (str == null) {
            return null;
        }
        // Trimming after removal also strips spaces that were next to a removed character, for
        // example " a\tb " becomes "ab".
        return FILTER.matcher(str).replaceAll("").trim();
    }
}
