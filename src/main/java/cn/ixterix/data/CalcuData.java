/*
 * Carries cart lines, a module string that tells draft from order, and an extra coupon type for a
 * price recalculation.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 重新计算实体
 */
public class CalcuData implements Serializable {
    private static final long serialVersionUID = 3940245936802970462L;
    /*
    * 底草稿或订单
    * */
    public String module;
    /*
    * 商品对象
    * */
    public List<CartData> cartDataList;
    /**
     * 其他优惠货币券
     */
    public String extra_Type;
}
