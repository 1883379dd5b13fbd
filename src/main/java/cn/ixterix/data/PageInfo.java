/*
 * Holds two display strings, one for the current page and one for the total.
 */
package cn.ixterix.data;

public class PageInfo {
    public String pageText;
    public String totalText;
}
