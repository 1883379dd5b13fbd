/*
 * Serializable record of four ints: an id, a quantity, a total and a deduction amount.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class WorksCommitData implements Serializable { 
	private static final long serialVersionUID = 3385040589157620041L;

	public int id;      //ID
	public int num;     //数量
	public int unit;    //总价
	public int coupon;   //抵扣
	
}
