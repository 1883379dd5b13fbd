package cn.ixterix.data;

import com.alibaba.sdk.android.oss.model.OSSObjectSummary;

import java.io.Serializable;

/**
 * One object of the cloud disk listing. It is filled by Gson from the JSON of the SDK's
 * OSSObjectSummary list, so the inherited fields (bucketName, key, type, eTag, size,
 * lastModified, storageClass, owner) keep the SDK's names.
 */
public class OSSResultData extends OSSObjectSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 本地缩略图路径, 没有时为 null */
    public String thumbPath;

    /** 界面上的选中状态 */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
