/*
 * Computes MD5 digests of a file's contents or of a string's bytes and renders them as lowercase
 * hex through one shared private formatter. Both public methods return null when hashing fails,
 * after posting the exception to CrashReport, so callers must check for null.
 */
package cn.ixterix.util;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 获取文件的md5
     */
    public static String fileMD5(String path) {
        // Declared outside the try so the finally block can close whichever streams were opened,
        // even when opening or reading throws.
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(path);
            digestInputStream = new DigestInputStream(fileInputStream, md5);
            byte[] buffer = new byte[1024];
            // Reading the whole file through the DigestInputStream is what feeds every byte into
            // the digest; the buffer contents themselves are discarded.
            while (true) {
                int numRead = digestInputStream.read(buffer);
                if (numRead <= 0) {
                    break;
                }
            }
            byte[] bytes = digestInputStream.getMessageDigest().digest();
            digestInputStream.close();
            fileInputStream.close();
            String md5String = byteArrayToHex(bytes);
            return md5String;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取字符串的MD5
     */
    public static String stringMD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the result depends on it; a null
            // str throws NullPointerException, which this catch does not handle.
            md5.update(str.getBytes());
            byte[] bytes = md5.digest();
            String md5String = byteArrayToHex(bytes);
            return md5String;
        } catch (NoSuchAlgorithmException e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    private static String byteArrayToHex(byte[] byteArray) {

        String result = "";

        for (int i = 0; i < byteArray.length; i++) {

            // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes "ff" and 10 becomes
            // "a", padded below to "0a".
            String string = Integer.toHexString(0xFF & byteArray[i]);

            if (string.length() == 1) {
                result += "0" + string;
            } else {
                result += string;
            }

            if (i < byteArray.length - 1) {
                result = "" + result;
            }
        }

        return result;
    }
}
