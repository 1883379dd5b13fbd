/*
 * Callbacks through which ShareDialog reports a share's success, error or cancel.
 */
package cn.ixterix.main.share;

import cn.ixterix.data.ShareData;

public interface ShareListener {
    void onShareSuccess(ShareData d);

    void onShareError();

    void onShareCancel();
}
