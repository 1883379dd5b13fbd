/*
 * Callback contract reporting byte progress against a total, then completion.
 */
package cn.ixterix.main.cloud;

public  interface  UploadListener {
    void onProgress(long currentSize, long totalSize);
    void onFinish();
}
