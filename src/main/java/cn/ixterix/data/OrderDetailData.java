/*
 * Holds the full detail of one order: its id and state, payment time, method and trade number,
 * delivery company, number and time, creation time, and the recipient with an address split into
 * province, city and district. It also holds the money fields (coupon, balance and total) and a
 * list of per-work sub-orders. Delivery fields appear both here and on each sub-order, so a
 * maintainer must decide which level a screen reads. Serializing an instance also serializes its
 * sub-orders, because the inner class is serializable too.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情bean
 */
public class OrderDetailData implements Serializable {


	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3385040589157620016L;
	/*
	* 订单号
	* */
    public int order_id;
    /*
    * 状态信息组
    * */
    public ArrayList<SubOrderDatail>  works;
    /*
    * 订单状态
    * */
    public int order_state;
    /*
    * 支付时间
    * */
    public String pay_time;
    /*
    * 支付方式
    * */
    public String pay_method;
    /*
    * 交易单号
    * */
    public String trade_no;
    /*
    * 快递单号
    * */
    public String delivery_no;
    /*
    * 快递公司
    * */
    public String delivery_company;
    /*
    * 创建时间
    * */
    public String create_time;
    /*
    * 配送时间
    * */
    public String delivery_time;
    /*
    * 收货人
    * */
    public String receiver;
    /*
    * 收货地址
    * */
    public String address;
    /*
    * 省
    * */
    public String province;
    /*
    * 市
    * */
    public String city;
    /*
    * 区
    * */
    public String district;

    /*
    * 联系电话
    * */
    public String phone;
    /*
    * 优惠券
    * */
    public float order_coupon;
    /*
    * 余额
    * */
    public float order_balance;
    /*
    * 订单总金额
    * */
    public float order_sum;



    /**
     * A non-static inner class, so each instance holds a reference to its enclosing order. Each
     * sub-order has its own delivery data, state code (1 to 8, as listed on the field), ids, name,
     * price, quantity and comment, plus freight, order, coupon and total amounts and two int
     * fields for shipping-slip display. Its works_id and product_id are ints, while the list-view
     * sub-order uses Strings.
     */
    public class SubOrderDatail implements Serializable{

		/*
        * 子订单id
        * */
        public int suborder_id;

        /*
        * 快递公司
        * */
        public String delivery_company;

        /*
        * 快递单号
        * */
        public String delivery_no;

        /*
        * 配送时间
        * */
        public String delivery_time;

        /*
        * 子订单状态
        *  1付款成功；2制作中；3配送中（运单号/物流公司）；4已收货；5退货中；6退货驳回；7已退货 ； 8退款
        * */
        public int suborder_state;

        /*
        * 作品id
        * */
        public int works_id;
        /*
        * 作品图
        * */
        public String works_image;
        /*
        * 产品id
        * */
        public int product_id;
        /*
        * 产品名
        * */
        public String product_name;
        /*
        * 产品小计
        * */
        public float product_price;
        /*
        * 产品数量
        * */
        public int product_num;
        /*
        * 产品属性
        * */
        public String attribute_desc;
        /*
        * 评论
        * */
        public String comment;
        /*
        * 运费
        * */
        public float amount_freight;
        /*
        * 订单小计
        * */
        public float amount_order;
        /*
        * 抵用优惠券
        * */
        public float amount_coupon;
        /*
        * 商品小计
        * */
        public float amount_total;
        /*
        * 发货单展示
        * */
        public int post_state;
        /*
        * 发货单展示
        * */
        public int post_type;
    }
}
