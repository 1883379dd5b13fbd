/*
 * Geometry helpers for Matrix and RectF. getMatrixData maps an untransformed initW by initH
 * rectangle through a matrix to report its corners, center, side lengths, rotation angle and
 * perspective value as MatrixData. The other methods convert between RectF, flat corner arrays in
 * top-left, top-right, bottom-right, bottom-left order, side lengths and bounding boxes.
 */
package cn.ixterix.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.ixterix.data.MatrixData;

public class MatrixUtil {

    private static final String TAG = "MatrixUtil";

    /**
     * 获取matrix的参数信息
     * @param initW 原始宽
     * @param initH 原始高
     * @param m 矩阵
     * @return 返回矩阵参数
     */
    public static MatrixData getMatrixData(float initW, float initH, Matrix m) {

        float[] matrix = new float[9];
        m.getValues(matrix);
        float scaleX = matrix[Matrix.MSCALE_X];
        float skewY = matrix[Matrix.MSKEW_Y];
        float persp2 = matrix[Matrix.MPERSP_2];

        // Corners in clockwise order followed by the center, so points[8] and points[9] are the
        // mapped center.
        float[] initPoint = new float[]{0, 0, initW, 0, initW, initH, 0, initH, initW/2, initH/2};
        float[] points = new float[10];
        m.mapPoints(points, initPoint);


        float[] initPoint1 = new float[]{0, 0, initW, 0, initW, initH, 0, initH};
        float[] points1 = new float[8];
        m.mapPoints(points1, initPoint1);

        // Rotation in degrees from the first matrix column: a pure 90-degree rotation has scaleX 0
        // and skewY 1, giving atan2(1, 0) = 90.
        float angle = (float) (Math.atan2(skewY, scaleX) * 180 / Math.PI);

        // Width is the mapped top edge (corner 0 to corner 1) and height the mapped left edge
        // (corner 0 to corner 3), so both include scaling but are unaffected by rotation.
        float width = (float) Math.sqrt((points1[0]-points1[2])*(points1[0]-points1[2]) + (points1[1]-points1[3])*(points1[1]-points1[3]));
        float height = (float) Math.sqrt((points1[0]-points1[6])*(points1[0]-points1[6]) + (points1[1]-points1[7])*(points1[1]-points1[7]));

        MatrixData data = new MatrixData(points[0], points[1], width, height, points[8], points[9], persp2, angle);
        data.setPoint2(new PointF(points[2], points[3]));
        data.setPoint3(new PointF(points[4], points[5]));
        data.setPoint4(new PointF(points[6], points[7]));
        return data;
    }

    /**
     * 获取矩形的四个角的坐标数组
     */
    public static float[] getCornersFromRect(RectF rectF) {
        return new float[] {rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom};
    }

    /**
     * 获取矩形没有角度时的宽高
     * @return [width, height]
     */
    public static float[] getRectSidesFromCorners(final float[] mappedPoints) {
        // Expects the corner order from getCornersFromRect and at least six values: width is
        // corner 0 to 1, height is corner 1 to 2.
        return new float[] {
                (float) Math.sqrt(Math.pow(mappedPoints[0] - mappedPoints[2], 2) + Math.pow(mappedPoints[1] - mappedPoints[3], 2)),
                (float) Math.sqrt(Math.pow(mappedPoints[2] - mappedPoints[4], 2) + Math.pow(mappedPoints[3] - mappedPoints[5], 2))
        };
    }

    /**
     * 获取中心点坐标
     */
    public static float[] getCenterFromRect(RectF bounds) {
        return new float[] {
                bounds.centerX(), bounds.centerY()
        };
    }

    /**
     * 将点集转换成最小的矩形
     */
    public static RectF trapToRect(float[] cornerPoints) {

        final RectF result = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for(int i=1;i<cornerPoints.length;i+=2){
            // Coordinates are rounded to one decimal, e.g. 3.14159 becomes 3.1; with an odd-length
            // array the last value is never read.
            float x = Math.round(cornerPoints[i - 1] * 10) / 10f;
            float y = Math.round(cornerPoints[i] * 10) / 10f;

            result.left = x < result.left ? x : result.left;
            result.top = y < result.top ? y : result.top;


            result.right = x > result.right ? x : result.right;
            result.bottom = y > result.bottom ? y : result.bottom;
        }
        result.sort();
        return result;
    }
}
