/*
 * Reports the outcome of a download job: onDownloadFinish on success, onDownloadFailed otherwise.
 */
package cn.ixterix.main.order;

public interface DownloadListener
{
	void onDownloadFinish();
	void onDownloadFailed();
}
