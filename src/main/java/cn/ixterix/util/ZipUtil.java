/*
 * Extracts every entry of a zip archive under a target folder. Each path is resolved and checked
 * to lie inside that folder, and the file data is copied in 8 KB blocks. Any failure is reported
 * and turns the whole result into null.
 */
package cn.ixterix.util;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩包工具类
 */
public class ZipUtil {

    /**
     * 解压到指定目录
     * @param zipFile 压缩包
     * @param destDir 目标目录
     * @return 解压出的文件路径, 失败(包括条目指向目录外)返回null
     */
    public static List<String> unZipFiles(File zipFile, File destDir) {
        List<String> files = new ArrayList<>();
        ZipFile zip = null;
        try {
            // The trailing separator stops a sibling folder such as ".../t1x" from passing the
            // prefix check for ".../t1".
            String destPath = destDir.getCanonicalPath() + File.separator;
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The canonical path of this file resolves ".." segments and links, so an entry
                // like "../x" points outside the target and fails the check below.
                File outFile = new File(destDir, entry.getName());
                // 拒绝解压到目标目录之外的条目(zip slip)
                if (!outFile.getCanonicalPath().startsWith(destPath)) {
                    // The exception leaves the loop. Files already written stay on disk, and the
                    // result is null.
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                // Archives may have no directory entries, so missing parents are also created
                // below for each file.
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                File parent = outFile.getParentFile();
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("can't create dir: " + parent);
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end of the entry, which stops the loop.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                files.add(outFile.getAbsolutePath());
            }
            // Holds the absolute paths of the files only, not of the directories created.
            return files;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            // Any failure, including the check above, gives null rather than a partial list.
            return null;
        } finally {
            // The archive is closed on both success and failure. A close error is ignored so it
            // cannot replace the result.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
