// Stand-in for ArcSoft face detection's AFD_FSDKEngine: there is no engine library or key, so it never initialises and finds no face.
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {
    /** NV21 image format. */
    public static final int CP_PAF_NV21 = 0x802;

    private boolean mInitialised;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> faces) {
        if (!mInitialised) {
            return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
        }
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        mInitialised = false;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }
}
