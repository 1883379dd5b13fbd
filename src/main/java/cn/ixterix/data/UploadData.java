/*
 * Records one upload's progress as public serializable fields: bytes sent now, total bytes, saved
 * bytes and a finish flag, with the work and product it belongs to.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class UploadData implements Serializable { 
	private static final long serialVersionUID = 3385040589157620035L;

	public int editor_type;  //编辑器类型
	public int worksID;     //作品ID
	public int productID;   //商品ID
	public String productName;   //商品名称
	public long currentBytes;    //当前已上传量
	public long totalBytes;      //总量
	public boolean isFinished;  //完成状态
	public long uploadedBytes;  //保存的已上传量
}
