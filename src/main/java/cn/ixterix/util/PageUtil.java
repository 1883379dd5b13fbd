/*
 * Builds page labels for preview and edit screens: pageText names the page and totalText reads
 * "共N页" (N pages in total). With template display 1 the book has four cover pages named 封面, 封二, 封三
 * and 封底 (front, inside front, inside back, back), and the total leaves out two; otherwise only
 * position 0 is the cover. Preview order starts with the back cover while edit order ends with it,
 * so the same page has different positions.
 */
package cn.ixterix.util;

import cn.ixterix.data.PageInfo;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.entity.MyWork;

public class PageUtil {
    /**
     * With display 1, preview positions run back cover, front cover, inside front, pages, inside
     * back; page_count is a string parsed each time. Example page_count "10": pos 3 gives P1, pos
     * 9 gives 封三, and the total is 共8页.
     */
    public static PageInfo getPreviewName(TemplateData data, int pos) {
        PageInfo page = new PageInfo();
        if (data.display == 1) {
            if (pos == 0) {
                page.pageText = "封底";
            } else if (pos == 1) {
                page.pageText = "封面";
            } else if (pos == 2) {
                page.pageText = "封二";
            } else if (pos == Integer.parseInt(data.page_count) - 1) {
                page.pageText = "封三";
            } else {
                page.pageText = "P" + (pos - 2);
            }
            page.totalText = "共" + (Integer.parseInt(data.page_count) - 2) + "页";
        } else {
            if (pos == 0) {
                page.pageText = "封面";
            } else {
                page.pageText = "P" + pos;
            }
            page.totalText = "共" + data.page_count + "页";
        }
        return page;
    }

    /**
     * Edit order puts covers at both ends. Example pageCount 10 with display 1: pos 2 gives P1,
     * pos 8 gives 封三, pos 9 gives 封底. Without covers, pos 1 gives P2, because the cover at pos 0
     * counts as page 1.
     */
    public static PageInfo getEditName(MyWork work, int pos) {
        PageInfo page = new PageInfo();
        if (work.template.display == 1) {
            if (pos == 0) {
                page.pageText = "封面";
            } else if (pos == 1) {
                page.pageText = "封二";
            } else if (pos == work.pageCount - 2) {
                page.pageText = "封三";
            } else if (pos == work.pageCount - 1) {
                page.pageText = "封底";
            } else {
                page.pageText = "P" + (pos - 1);
            }
            page.totalText = "共" + (work.pageCount - 2) + "页";
        } else {
            if (pos == 0) {
                page.pageText = "封面";
            } else {
                page.pageText = "P" + (pos + 1);
            }
            page.totalText = "共" + work.pageCount + "页";
        }
        return page;
    }

    /**
     * Same mapping as the TemplateData overload, using the work's int pageCount and its template's
     * display flag.
     */
    public static PageInfo getPreviewName(MyWork work, int pos) {
        PageInfo page = new PageInfo();
        if (work.template.display == 1) {
            if (pos == 0) {
                page.pageText = "封底";
            } else if (pos == 1) {
                page.pageText = "封面";
            } else if (pos == 2) {
                page.pageText = "封二";
            } else if (pos == work.pageCount - 1) {
                page.pageText = "封三";
            } else {
                page.pageText = "P" + (pos - 2);
            }
            page.totalText = "共" + (work.pageCount - 2) + "页";
        } else {
            if (pos == 0) {
                page.pageText = "封面";
            } else {
                page.pageText = "P" + pos;
            }
            page.totalText = "共" + work.pageCount + "页";
        }
        return page;
    }
}
