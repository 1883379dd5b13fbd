/*
 * Gathers the inputs for a price calculation: a balance amount, an extra coupon, address and pay
 * type ids, a works string and a list of work ids.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计算价格参数
 */
public class PayWidgetData implements Serializable {

    private static final long serialVersionUID = 386473881435285602L;
    /*
    * 余额
    * */
    public float srcPrices;
    /*
    * 优惠
    * */
    public int extraCoupon;
    /*
    * 地址id
    * */
    public int addressId;
    /*
    * 支付
    * */
    public int payType;
    /*
    * 作品信息
    * */
    public String works;
    /*
    * 作品id数组
    * */
    public ArrayList<Integer> workidList;
}
