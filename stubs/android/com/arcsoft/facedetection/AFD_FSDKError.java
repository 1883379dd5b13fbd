// Stand-in for ArcSoft face detection's AFD_FSDKError: the result code of an engine call.
package com.arcsoft.facedetection;

public class AFD_FSDKError {
    public static final int MOK = 0;
    /** The engine was not initialised; no face detection library is in this build. */
    public static final int MERR_BAD_STATE = 5;

    private final int mCode;

    public AFD_FSDKError(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
