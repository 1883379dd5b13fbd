/*
 * Holds one preview slot: an image path, a position and a flag that starts false.
 */
package cn.ixterix.data;

public class PreviewData {
	public boolean isEmpty = false;
	public String imagePath;
	public int postion;
}
