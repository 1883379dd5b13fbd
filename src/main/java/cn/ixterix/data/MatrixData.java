package cn.ixterix.data;

import android.graphics.PointF;

/**
 * Where a matrix puts an image: the mapped corners (point 1 is the top-left, then clockwise), the
 * width and height along the image's own axes, the mapped centre and the rotation in degrees.
 */
public class MatrixData {
    private PointF point1;
    private PointF point2;
    private PointF point3;
    private PointF point4;
    private float width;
    private float height;
    private float imageCenterX;
    private float imageCenterY;
    private float persp2;
    private float imageRot;

    public MatrixData(float x, float y, float width, float height, float imageCenterX, float imageCenterY, float persp2, float imageRot) {
        this.point1 = new PointF(x, y);
        this.width = width;
        this.height = height;
        this.imageCenterX = imageCenterX;
        this.imageCenterY = imageCenterY;
        this.persp2 = persp2;
        this.imageRot = imageRot;
    }

    public void setPoint2(PointF point2) {
        this.point2 = point2;
    }

    public void setPoint3(PointF point3) {
        this.point3 = point3;
    }

    public void setPoint4(PointF point4) {
        this.point4 = point4;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getImageCenterX() {
        return imageCenterX;
    }

    public float getImageCenterY() {
        return imageCenterY;
    }

    public float getImageRot() {
        return imageRot;
    }
}
