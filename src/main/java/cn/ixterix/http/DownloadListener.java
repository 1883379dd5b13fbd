/*
 * Download callbacks; progress and data are optional, success and failure required.
 */
package cn.ixterix.http;

public interface DownloadListener
{
    default void onProgress(long current, long total)
    {
    }

    default void onData(byte[] data)
    {
    }

    void onSuccess();

    void onFailure();
}
