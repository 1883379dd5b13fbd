// Stand-in for OpenCV Android's LoaderCallbackInterface: the outcome of loading the OpenCV library.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
