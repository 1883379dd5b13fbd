/*
 * Callback for reporting an error as a numeric code and message text.
 */
package cn.ixterix.http;

public interface ResultListener {
    void onError(int errno, String error);
}
