/*
 * Pairs a width and a height for a bitmap.
 */
package cn.ixterix.data;

public class BitmapData {
    public int width;
    public int height;
}
