/*
 * Describes a redeemable prize: id, name, score cost, type (1 custom item, 2 coupon), the linked
 * coupon and specification, a description and a cash-out price.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class PrizeData implements Serializable{


	private static final long serialVersionUID = 3385040589157620023L;
	public int prize_id;
    public String prize_name;
    public int score;
    public int type;  // 奖品类型 1定制奖品 2 优惠券
    public int coupon_id; // 优惠券
    public int attribute_id;
    public String desc;
    public float price;  // 红包提现价格，依据兑换的商品进行一定的打折。详情只有微信和支付宝的
}
