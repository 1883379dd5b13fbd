/*
 * Template helpers: placing a selected photo into a loaded work and counting how many frames use
 * it, and deleting a downloaded template's folder.
 */
package cn.ixterix.util;

import cn.ixterix.data.PhotoData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;

import com.tencent.bugly.crashreport.CrashReport;

import org.apache.commons.io.FileUtils;

import java.io.IOException;

/**
 * 模板相关操作
 */
public class TemplateUtil {

    /**
     * 把照片放进作品中第一个还没有照片的可替换图片框, 并按作品重新统计该照片的使用次数
     * @param work  新载入的作品
     * @param photo 已选的照片
     */
    public static void setPageItemImage(MyWork work, PhotoData photo) {
        // The label lets the inner break leave both loops, so only the first matching frame across
        // all pages is filled.
        search:
        for (PageContent page : work.pages) {
            for (PageItem item : page.PAGEITEMS) {
                // A frame qualifies when its PTYPE is 2, it is replaceable and it is not yet
                // modified.
                if (item.PTYPE == 2 && item.REPLACE && !item.isModify) {
                    item.setPhoto(photo);
                    break search;
                }
            }
        }
        int count = 0;
        for (PageContent page : work.pages) {
            for (PageItem item : page.PAGEITEMS) {
                // Modified frames are counted here too, so frames filled with this path earlier
                // add to the count.
                if (item.PTYPE == 2 && item.REPLACE && photo.path.equals(item.PFILE)) {
                    count++;
                }
            }
        }
        // The count is set from scratch each call rather than incremented.
        photo.count = count;
    }

    /**
     * 删除本地已下载的模板目录
     */
    public static void deleteTemplate(TemplateData template) {
        try {
            // Deletes the folder recursively. An IOException is reported to the crash reporter and
            // not rethrown.
            FileUtils.deleteDirectory(DirUtil.templateDir(template.template_id));
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
        }
    }
}
