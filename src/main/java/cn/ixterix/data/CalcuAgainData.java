/*
 * Bundles an order's detail data with a module string that tells draft from order, for
 * recalculating prices.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 重新计算实体
 */
public class CalcuAgainData implements Serializable {

	private static final long serialVersionUID = 3940245936802970462L;
	/*
	* 底草稿或订单
	* */
	public String module;
	/*
	* 订单详情数据
	* */
	public OrderDetailData orderDetailData;
}
