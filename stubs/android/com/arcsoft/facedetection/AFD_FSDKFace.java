// Stand-in for ArcSoft face detection's AFD_FSDKFace: one detected face.
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    private final Rect mRect;

    public AFD_FSDKFace(Rect rect) {
        this.mRect = rect;
    }

    public Rect getRect() {
        return mRect;
    }
}
