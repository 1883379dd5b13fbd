// Stand-in for OpenCV Android's LoaderCallbackInterface: the outcome of loading the OpenCV library.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
