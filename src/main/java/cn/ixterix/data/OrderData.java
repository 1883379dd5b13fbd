/*
 * Holds one page of a paged order list: the paging counters and the orders on that page. Each
 * order carries its state, creation time, freight, total and comment flag, and lists its works as
 * sub-orders. The nesting runs OrderData, then Orders, then SubOrderData, all non-static inner
 * classes, so each inner instance is tied to an enclosing one. The paging counters come in as data
 * and nothing here recomputes them.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderData implements Serializable{


	private static final long serialVersionUID = 3385040589157620015L;
	public int total_page;
    public int page_no;
    public int page_size;
    public int total_record;

    public ArrayList<Orders> orders;

    /**
     * order_state uses the codes listed below, where 0 means every sub-order has requested a
     * refund. comment_flag is an int rather than a boolean.
     */
    public class Orders implements Serializable{

		/*
        * 订单id
        * */
        public int order_id;
        /*
        * 订单类型
        * 普通订单 1  1
        *
        * */
        public String source;

        /*
        * 订单状态  0-子订单全部已申请退款,1-待支付,2-已取消,3-已退款,4-已关闭 5-已支付可编辑，6-已支付不可编辑
        * */
        public int order_state;
        /*
        * 下单时间
        * */
        public String create_time;
        /*
        * 订单包含的作品信息
        * */
        public ArrayList<SubOrderData>  works;
        /*
        * 邮费
        * */
        public float amount_freight;
        /*
        * 订单总额
        * */
        public float order_sum;
        /**
         * 是否可以评论
         */
        public int comment_flag;

        /**
         * product_price is a boxed Float and can be null, unlike the primitive floats elsewhere,
         * and unboxing a null throws NullPointerException. works_id and product_id are Strings
         * here but ints in the order detail sub-order, so values passed between the two need
         * conversion.
         */
        public class SubOrderData implements Serializable{

			/*
            * 子订单id
            * */
            public int suborder_id;

            /*
            * 作品id
            * */
            public String works_id;

            /*
            * 作品图片
            * */
            public String works_image;

            /*
            * 单价
            * */
            public Float product_price;

            /*
            * 产品名
            * */
            public String product_name;

            /*
            * 产品id
            * */
            public String product_id;

            /*
            * 商品属性
            * */
            public String attribute_desc;

            /*
            * 商品数量
            * */
            public int product_num;

            /*
             * 子订单状态
             *  1付款成功；2制作中；3配送中（运单号/物流公司）；4已收货；5退货中；6退货驳回；7已退货 ； 8退款
             * */
            public int suborder_state;

        }
    }
}
