package cn.ixterix.main.editor.listener;

/**
 * 下载监听
 */

public interface TemplateDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess();

    /**
     * 下载失败
     */
    void onDownloadFailed();
}
