/*
 * Shows a popup with upload and delete entries and passes each tap on to the hosting
 * CloudDiskActivity. onCreatePopupView inflates the layout and binds the two entries.
 * setUiBeforShow attaches their listeners, so it needs that binding to have run first. What an
 * upload tap does depends on currentSize, which a caller sets through setCurrentSize.
 */
package cn.ixterix.main.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.ixterix.R;

import com.flyco.dialog.widget.popup.base.BasePopup;

public class CloudPopup extends BasePopup<CloudPopup> {
    LinearLayout upload;
    LinearLayout delete;
    /**
     * Starts at 0, so unless a positive value is set an upload tap shows the tip dialog instead of
     * uploading.
     */
    private int currentSize;
    /**
     * Used only to reach the context for the CloudDiskActivity check and its resources.
     */
    private LayoutInflater mInflater;
    public CloudPopup(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popup_cloud, null);
        // Fills upload and delete from the inflated layout.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        upload.setOnClickListener(v -> {
            // The popup closes before any branch runs, so it is gone whether or not an upload
            // starts.
            dismiss();
            // A count of zero or less shows the cloud tip dialog; otherwise the upload starts.
            if(currentSize <= 0) {
                if (mInflater.getContext() instanceof CloudDiskActivity) {
                    ((CloudDiskActivity) mInflater.getContext()).showDialog(mInflater.getContext().getResources().getString(R.string.known)
                            , mInflater.getContext().getResources().getString(R.string.tip)  , true
                            , mInflater.getContext().getResources().getString(R.string.cloud_tips));
                }
            } else if (mInflater.getContext() instanceof CloudDiskActivity) {
                ((CloudDiskActivity) mInflater.getContext()).uploadFile();
            }

        });
        // deleteFile is called before dismiss; with any other host context the tap only closes the
        // popup.
        delete.setOnClickListener(v -> {
            if (mInflater.getContext() instanceof CloudDiskActivity) {
                ((CloudDiskActivity) mInflater.getContext()).deleteFile();
            }
            dismiss();
        });
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }
}
