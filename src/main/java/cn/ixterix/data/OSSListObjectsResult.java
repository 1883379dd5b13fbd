/*
 * Extends the OSS SDK's ListObjectsResult with a list of OSSResultData entries and a delete flag,
 * both read and set through plain accessors.
 */
package cn.ixterix.data;

import com.alibaba.sdk.android.oss.model.ListObjectsResult;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 进行了一次最简单的包装.
 *
 */
public class OSSListObjectsResult extends ListObjectsResult implements Serializable{

	private static final long serialVersionUID = 3385040589157620019L;
	
	private List<OSSResultData> lists;
	
	/**
	 * Stays false until setDelete is called.
	 */
	private boolean isDelete;
	
	public List<OSSResultData> getLists() {
		return lists;
	}

	public void setLists(List<OSSResultData> lists) {
		this.lists = lists;
	}
	
	public boolean isDelete() {
		return isDelete;
	}
	
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
