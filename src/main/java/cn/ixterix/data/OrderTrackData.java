/*
 * Holds shipping tracking: carrier name and number, a state string, a remark, and timestamped
 * records. sub_trace holds entries of this same type for return shipments, so traces can nest.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 物流
 */
public class OrderTrackData implements Serializable{


	private static final long serialVersionUID = 3385040589157620018L;
	/*
    * 快递单号
    * */
    public String shipping_no;

    /*
    * 快递公司
    * */
    public String shipping_name;

    /*
    * 子订单物流信息
    * */
    public List<RecordData> data;


    /*
    * 物流状态
    * */
    public String shipping_state;

    /*
    * 退货单信息
    * */
    public List<OrderTrackData> sub_trace;

    /*
    * 物流备注
    * */
    public String comment;

    /**
     * state is an int here, while the enclosing shipping_state is a String.
     */
    public class RecordData implements Serializable{


		/*
        * 物流状态
        * */
        public int state;

        /*
        * 物流时间
        * */
        public String time;

        /*
        * 物流内容
        * */
        public String content;
    }
}
