/*
 * Holds a price calculation result: order, freight, coupon and total amounts, an extra coupon with
 * its name, a balance, and the same amounts broken down per work.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计算价格bean
 */
public class OrderCalculateDate implements Serializable{


	private static final long serialVersionUID = 3385040589157620014L;
    public float amount_order; // 产品总金额
    public float amount_freight; // 邮费
    public float amount_coupon; // 优惠券折扣
    public float amount_total; // 总金额
    public int extra_coupon; // 额外优惠券金额
    public String extra_coupon_name; // 额外优惠券名
    public float order_balance;
    public ArrayList<Works> works;
    /**
     * A non-static inner class, so each instance needs an enclosing OrderCalculateDate. Its
     * amount_order is the original price times copies, and its coupon is an id, unlike the
     * parent's coupon amounts.
     */
    public class Works implements Serializable{
		public int works_id;
        public float original_price;
        public float origin_freight;
        public float amount_order; // 商品原价 * 份数
        public float amount_freight; // 邮费
        public float amount_coupon; // 优惠券折扣
        public float amount_total; // 总金额
        public int coupon; // 优惠券id
        public String coupon_name;
    }
}
