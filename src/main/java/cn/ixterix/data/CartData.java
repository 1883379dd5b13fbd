/*
 * Holds one cart line: the work (template or generic), its chosen specification and coupon, copies
 * and sheets per copy, unit prices, amounts and recommendations.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车实体
 */
public class CartData implements Serializable {


    private static final long serialVersionUID = 1L;

    public int works_id; // 作品id
    public TemplateData template; // 如果是模板作品
    public WorksData works; // 通用作品
    public AttributeData attribute; // 规格对象
    public CouponData coupon;
    public int attribute_id; // 规格id
    public int buy_number; // 购买份数
    public float original_price; // 商品原价
    public float attribute_price; // 商品现价
    public int unit_number;// 一份的张数
    public float origin_freight;
    /**
     * Nothing in this class computes this value. With attribute_price 12.5 and buy_number 3 it
     * should be 37.5, so whoever fills the line keeps it in step.
     */
    public float amount_order; // 商品现价 * 份数
    public float amount_freight; // 运费
    public float amount_coupon; // 抵用优惠券
    public boolean is_selected = false;
    public ProductData product;
    public String img; // 作品缩略图
    public List<RecommendDate.Recommend> recommendDateList;
}
