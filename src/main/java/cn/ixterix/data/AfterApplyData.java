/*
 * Carries the data for an after-sale request on one order: the order id, the request type (1
 * return and refund, 2 refund only), the order amount and title, and one sub-order's full details
 * in aftermarketInfo.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 申请售后
 */
public class AfterApplyData implements Serializable {


	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4335474118897162716L;

	/*
	* 订单号
	* */
    public int orderId;

    /*
    * 类型：1退货退款，2仅退款
    * */
    public int afterType;

    /*
    * 售后信息
    * */
    public SubOrderData aftermarketInfo;

    /*
    * 订单金额
    * */
    public float orderSum;

    /*
    * 订单名称
    * */
    public String title;

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing AfterApplyData
     * and is created through it. It declares no serialVersionUID, so Java derives one from the
     * class shape, and any field change alters it. Money values mix types: product_price is a
     * float, while amount_total, amount_freight, amount_order and amount_coupon are Strings.
     */
    public class SubOrderData implements Serializable{

        /*
       * 子订单号
       * */
        public String suborder_id;

        /*
        * 作品id
        * */
        public String works_id;

        /*
        * 作品图片
        * */
        public String works_image;

        /*
        * 商品
        * */
        public String product_name;

        /*
        * 商品id
        * */
        public String product_id;

        /*
        * 商品数量
        * */
        public String product_num;

        /*
        * 商品属性
        * */
        public String attribute_desc;

        /*
        * 商品单价
        * */
        public float product_price;

        /*
        * 商品小计
        * */
        public String amount_total;
        /*
        * 快递公司
        * */
        public String delivery_company;
        /*
        * 子订单状态
        *  1付款成功；2制作中；3配送中（运单号/物流公司）；4已收货；5退货中；6退货驳回；7已退货 ； 8退款
        * */
        public int suborder_state;
        /*
        * 快递单号
        * */
        public String delivery_no;
        /*
        * 配送时间
        * */
        public String delivery_time;

        /*
        * 备注
        * */
        public String comment;
        /*
        * 运费
        * */
        public String amount_freight;
        /*
        * 小计（总金额）
        * */
        public String amount_order;
        /*
        * 小计（优惠券）
        * */
        public String amount_coupon;
    }
}
