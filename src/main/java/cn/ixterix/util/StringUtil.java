/*
 * Converts text to and from URL-safe Base64 of its UTF-8 bytes and checks the length of a phone
 * number.
 */
package cn.ixterix.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 模板中的文字(HINT, IText.CH)是 UTF-8 文本的 URL 安全 Base64。缺少末尾的 '=' 也能解码。
     */
    public static String base64UrlDecode(String str) {
        // NO_WRAP means no line breaks are expected or produced. Input that is not valid Base64
        // makes decode throw IllegalArgumentException.
        byte[] data = Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
        return new String(data, UTF_8);
    }

    public static String base64UrlEncode(String str) {
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * 中国大陆手机号为 11 位
     */
    public static boolean isMobileLength(String mobile) {
        // Only the character count is checked, not whether the characters are digits.
        return mobile != null && mobile.length() == 11;
    }
}
