/*
 * Describes a product: id, name, description, shop, image, frame type, at most one activity, a
 * specification layout style (1 list, 2 grid, 3 image plus list), extra text and estimated days.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 商品实体
 */
public class ProductData implements Serializable {

	
	private static final long serialVersionUID = 1L;
	public int product_id;
    public String product_name;
	public String product_desc;
    public int shop_id;
    public String shop_name;
	public String product_image;  // 产品图片
	public int frame_type;// 可能是商品类型
	public int activity_id;// 活动号 最多指定一个有效活动
	public int attribute_type;// 规格样式 1条形列表 2九宫格 3左图右列表
	public String extra;
	public int estimate_day;

}
