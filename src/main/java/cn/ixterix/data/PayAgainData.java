/*
 * Lists OrderDetailWorksData entries for a repeat purchase, under the field name cartDataList.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 再次购买实体
 */
public class PayAgainData implements Serializable{
	private static final long serialVersionUID = 7753389142818413517L;

	/*
	* 商品list
	* */
	public List<OrderDetailWorksData> cartDataList;
}
