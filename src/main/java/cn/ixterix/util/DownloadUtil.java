/*
 * Makes sure a template's unpacked files and all its fonts are on disk, then builds the editor's
 * work from them and tells the activity whether that worked. checkTemplate must run first, because
 * it stores the activity, the listener and the template that every later step reads. If the
 * template is not yet unpacked, it downloads the archive, unzips and flattens it, then moves on to
 * the font check. checkFontFile and donwloadFont call each other: each finished font download
 * starts a new scan, until no font is missing. Any failure deletes the template directory and
 * calls onDownloadFailed.
 */
package cn.ixterix.util;

import android.os.Build;
import android.util.Log;

import cn.ixterix.data.PhotoData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.TemplateFontData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.exception.HttpException;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.editor.listener.TemplateDownloadListener;
import cn.ixterix.main.editor.normal.EditorNormalActivity;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.io.FileUtils;

public class DownloadUtil {

    private EditorNormalActivity mActivity;

    /**
     * Set to the activity itself, so both the success and failure callbacks reach the editor.
     */
    private TemplateDownloadListener templateDownloadListener;

    public void checkTemplate(final EditorNormalActivity activity, final TemplateData templateData) {
        mActivity = activity;
        this.templateData = templateData;

        this.templateDownloadListener = activity;

        final int templateId = templateData.template_id;

        // A content.json in the template directory marks a template that was already unpacked, so
        // the archive download is skipped.
        File templateDir = DirUtil.templateDir(templateId);
        File configFile = new File(templateDir, "content.json");
        if (configFile.exists()) {
            chekcFontNumber();
            checkFontFile();
            return;
        }

        final File file = new File(templateDir, templateId + ".ink");
        // The callbacks read mHandle to see whether this download is still wanted; setting it to
        // null elsewhere drops the result.
        mHandle = mActivity.downloadFile(templateData.template_file, file, new DownloadListener() {
            @Override
            public void onProgress(long current, long total) {
                Log.v("pree", total + "");

            }

            @Override
            public void onSuccess() {
                if (mHandle == null) { // 为空，说明已经在其他处理中删除了
                    return;
                }
                mHandle = null;

                // The downloader reported success but no file is there: the error is sent to the
                // crash reporter, and a dialog closes the editor.
                if (!file.exists()) {
                    CrashReport.postCatchedException(new HttpException("down file error, file:" + file));

                    // Activity.isDestroyed exists only from API 17, so older devices check
                    // isFinishing alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                            return;
                        }
                    }else {
                        if (activity == null || mActivity.isFinishing()) {
                            return;
                        }
                    }

                    final NormalDialog dialog = mActivity.showDialog("确定", "提示", true, "横板下载失败，请重试");
                    dialog.setOnBtnClickL(() -> {
                        dialog.dismiss();
                        mActivity.dismissLoading();
                        mActivity.finish();
                    });
                    return;
                }
                File templateDir = DirUtil.templateDir(templateId);
                List<String> result = ZipUtil.unZipFiles(file, templateDir);

                // The archive is deleted once extraction has run, whether or not it succeeded.
                file.delete();

                if (result == null) {
                    deleteTemplate();
                    return;
                }

                // 压缩包只含一个目录时，把其中的文件移到模板目录下
                File[] childFiles = templateDir.listFiles();
                // For example, an archive holding tpl/content.json unpacks to
                // templateDir/tpl/content.json. Moving it to templateDir/content.json lets the
                // check above find it next time. The emptied folder stays. If the single entry is
                // a file, listFiles returns null and nothing moves.
                if (childFiles != null && childFiles.length == 1) {
                    File firstFile = childFiles[0];
                    File[] files = firstFile.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        File subFile = files[i];
                        File newFile = new File(templateDir + "/" + subFile.getName());
                        subFile.renameTo(newFile);
                    }
                }
                chekcFontNumber();
                checkFontFile();

            }

            @Override
            public void onFailure() {
                mActivity.showMessage("模板加载失败，请稍后重试");
                mHandle = null;
                if (file.exists()) {
                    file.delete();
                }
                templateDownloadListener.onDownloadFailed();
            }

        });
    }

    /**
     * Call for the font file currently downloading; mHandle is the call for the template archive.
     */
    protected Call mDownload;
    protected Call mHandle;

    /**
     * nFontNeeded counts fonts whose directory is missing; nFontDownloaded goes up once per
     * finished font download.
     */
    protected int nFontNeeded;
    protected int nFontDownloaded;
    /**
     * Font that the pending /template/font response belongs to; donwloadFont sets it before
     * sending the request.
     */
    protected TemplateFontData currentFont;
    private TemplateData templateData;

    /**
     * Only a missing directory counts here. An existing but empty one does not, although
     * checkFontFile still downloads into it.
     */
    private void chekcFontNumber() {
        nFontNeeded = 0;
        if (templateData.fonts == null) {
            return;
        }
        for (final TemplateFontData tfd : templateData.fonts) {
            String fontFamily = tfd.getFont();
            File fontDir = new File(DirUtil.fontDir(), fontFamily);
            if (!fontDir.exists()) {
                nFontNeeded++;
            }
        }
    }

    /**
     * The list is scanned from the start on every call. With fonts A (installed) and B (missing),
     * B is downloaded, the next call finds nothing missing, and the work is built.
     */
    private void checkFontFile() {
        TemplateFontData tfdNeeded = null;

        // 找到第一个字体目录不存在或为空的字体
        if (templateData.fonts != null) {
            for (final TemplateFontData tfd : templateData.fonts) {
                String fontFamily = tfd.getFont();
                File fontDir = new File(DirUtil.fontDir(), fontFamily);
                if (fontDir.exists()) {
                    File[] files = fontDir.listFiles();
                    if (files == null || files.length == 0) {
                        tfdNeeded = tfd;
                        break;
                    }
                    continue;
                }
                tfdNeeded = tfd;
                break;
            }
        }

        if (tfdNeeded != null) {
            donwloadFont(tfdNeeded);
        } else {
            Log.v("111", "2222");
            // A new work copies product and attribute from the activity's current work, then loads
            // pages from the unpacked template.
            MyWork workData = new MyWork();
            workData.product = mActivity.myWork.product;
            workData.attribute = mActivity.myWork.attribute;
            workData.template = templateData;

            boolean result = workData.loadFromPath(DirUtil.templateDir(templateData.template_id));

            // A failed load, no pages, or a template with id 0 all count as a broken template,
            // which is deleted.
            if (!result || workData.pages.size() == 0 || workData.template == null ||
                    workData.template.template_id == 0) {
                deleteTemplate();
                return;
            }
            mActivity.myWork = workData;
            // Each of the activity's photos is put into the new work's page items before success
            // is reported.
            for (PhotoData pd : mActivity.photos) {
                TemplateUtil.setPageItemImage(workData, pd);
            }
            templateDownloadListener.onDownloadSuccess();
        }
    }

    /**
     * Two steps: the /template/font request returns a string, which is then used as the URL of the
     * font file download.
     */
    protected void donwloadFont(final TemplateFontData tfd) {
        HttpParams params = new HttpParams();
        params.add("template_id", templateData.template_id);
        params.add("font_family", tfd.getFont());
        currentFont = tfd;
        mActivity.sendRequest("/template/font", params, new DataListener<String>() {
            @Override
            public void onReceive(String data) {
                final String font_family = currentFont.getFont();
                final String font_file = currentFont.getFont_file();
                File fontDir = new File(DirUtil.fontDir(), font_family);
                final File fontFile = new File(fontDir, font_file);
                // Font names come from the template; a name such as "../x" would resolve outside
                // the font directory, so that case is handled as a failed download.
                if (!isInsideDir(DirUtil.fontDir(), fontDir) || !isInsideDir(fontDir, fontFile)) {
                    deleteTemplate();
                    return;
                }
                if (!fontDir.exists()) {
                    fontDir.mkdirs();
                }

                mDownload = mActivity.downloadFile(data, fontFile, new DownloadListener() {
                    @Override
                    public void onProgress(long current, long all) {
                        Log.v("pree", all + "");
                    }

                    @Override
                    public void onSuccess() {
                        nFontDownloaded++;
                        // Scanning again starts the next missing font or, when none is left,
                        // builds the work.
                        checkFontFile();
                    }

                    @Override
                    public void onFailure() {
                        if (fontFile.exists()) fontFile.delete();
                        deleteTemplate();
                    }
                });
            }
        });
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator is added so
     * that "/fonts2/a" does not count as inside "/fonts". If a path cannot be resolved, the result
     * is false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Removing the whole directory makes the next checkTemplate download the archive again. A
     * delete error is reported, but the failure callback still runs.
     */
    protected void deleteTemplate() {
        File templateDir = DirUtil.templateDir(templateData.template_id);
        try {
            FileUtils.deleteDirectory(templateDir);
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
        }
        templateDownloadListener.onDownloadFailed();
    }
}
