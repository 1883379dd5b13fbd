package cn.ixterix.main.crop.util;

import android.view.MotionEvent;

/**
 * Two-finger rotation. While two pointers are down it follows the line between them and, on each
 * move, reports through getAngle() how many degrees that line turned since the previous move
 * (clockwise positive, like View and Matrix rotation).
 */
public class RotationGestureDetector {

    private final OnRotationGestureListener listener;
    private int firstId = -1;
    private int secondId = -1;
    private float lineAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    /**
     * The turn of the last move, in degrees.
     */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // the first two fingers on the screen are followed
                if (secondId == -1 && event.getPointerCount() >= 2) {
                    firstId = event.getPointerId(0);
                    secondId = event.getPointerId(1);
                    lineAngle = lineAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (secondId != -1) {
                    float current = lineAngle(event);
                    if (!Float.isNaN(current) && !Float.isNaN(lineAngle)) {
                        angle = current - lineAngle;
                        if (angle > 180) {
                            angle -= 360;
                        } else if (angle < -180) {
                            angle += 360;
                        }
                        if (angle != 0) {
                            listener.onRotation(this);
                        }
                    }
                    lineAngle = current;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                if (id == firstId || id == secondId) {
                    firstId = -1;
                    secondId = -1;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = -1;
                secondId = -1;
                break;
        }
        return true;
    }

    /**
     * Direction in degrees of the line from the first to the second followed pointer, or NaN if
     * either is missing from the event.
     */
    private float lineAngle(MotionEvent event) {
        int i1 = event.findPointerIndex(firstId);
        int i2 = event.findPointerIndex(secondId);
        if (i1 < 0 || i2 < 0) {
            return Float.NaN;
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(i2) - event.getY(i1), event.getX(i2) - event.getX(i1)));
    }

    public interface OnRotationGestureListener {
        boolean onRotation(RotationGestureDetector rotationDetector);
    }

    public static class SimpleOnRotationGestureListener implements OnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }
}
