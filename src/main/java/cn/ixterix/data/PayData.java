/*
 * Pairs an order id with the cart lines being paid for.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

public class PayData implements Serializable {

	private static final long serialVersionUID = 1L;
	public int orderID;
	public List<CartData> cartDatas;
}
