/*
 * Formats a byte count with a B, KB, MB or GB unit, and formats a float with two decimals.
 */
package cn.ixterix.util;

import java.text.DecimalFormat;

public class MathUtil {

    public static String getSize(long fileS) {
        if (fileS < 1024L) {
            return fileS + "B";
        }
        long kb = fileS / 1024L;
        if (kb < 1024L) {
            return kb + "KB";
        }
        long mb = kb / 1024L;
        if (mb < 1024L) {
            // 以百分之一MB为单位
            long hundredths = kb * 100L / 1024L;
            return hundredths / 100L + "." + (hundredths % 100L < 10L ? "0" : "") + hundredths % 100L + "MB";
        }
        // 以百分之一GB为单位
        long hundredths = mb * 100L / 1024L;
        return hundredths / 100L + "." + (hundredths % 100L < 10L ? "0" : "") + hundredths % 100L + "GB";
    }

    /**
     * 格式化float小数,保留两位
     */
    public static String decimalFormat(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(f);
    }
}
