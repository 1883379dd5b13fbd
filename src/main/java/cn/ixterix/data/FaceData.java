/*
 * Stores a face box as integer edges plus a score, and converts it to and from Android rectangles.
 */
package cn.ixterix.data;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

public class FaceData implements Serializable {

	private static final long serialVersionUID = 1L;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public float score;
	
	/**
	 * Builds a new Rect on each call, so a caller can change it without affecting this object.
	 */
	public Rect getRect() {
		return new Rect(left, top, right, bottom);
	}
	
	/**
	 * The int casts truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
	 */
	public void setRect(RectF rect) {
        left = (int) rect.left;
        top = (int) rect.top;
        right = (int) rect.right;
        bottom = (int) rect.bottom;
    }
	
	@Override
	public String toString() {
		return "FaceData{" +
				"left=" + left +
				", top=" + top +
				", right=" + right +
				", bottom=" + bottom +
				", score=" + score +
				'}';
	}
}
