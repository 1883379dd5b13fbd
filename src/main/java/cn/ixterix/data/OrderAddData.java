package cn.ixterix.data;

/**
 * 订单的返回
 */
public class OrderAddData {
	

	public int order_id;	//订单id
	/**
	 * Held as a String, unlike the int state fields in other order classes.
	 */
	public String state;	//支付状态
}
