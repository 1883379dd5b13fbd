package cn.ixterix.data;

import java.io.Serializable;

/**
 * 货币券信息
 */
public class CouponData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String coupon_name;
	public int coupon_data_id; // 货币券id
	/**
	 * This decides whether amount or amount_rate is the value that applies.
	 */
	public int amount_type; // 0金额,1折扣
	public float amount_rate; // 折扣率
	public float amount; // 优惠金额
	public float amount_min; // 使用金额
	public int coupon_state; // 券状态(1,进行中,2预告3结束,4已使用)
	public String end_time; // 截止时间
	public String start_time; // 生效时间
	public String product_id; // 商品id
	public String product_name; // 商品name
}
