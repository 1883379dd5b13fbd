/*
 * Describes one product specification, with its prices, image grid size, editor mode, freight,
 * sales text and nested sub-specifications.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品规格
 */
public class AttributeData implements Serializable{


    private static final long serialVersionUID = 1L;
    public String className = "";
    public int attribute_id;
    public String attribute_desc; // 商品规格描述
    public int product_width; // 商品图网格宽
    public int product_height; // 商品图网格长
    public float product_price; // 商品价格
    public float original_price; // 商品原价
    public String attribute_img; // 商品规格图片
    public int image_count; // 可增加的图片数量, 0为无限制
    public int editor_type;// 编辑页效果类型，用于区分该商品在编辑页的模式
    public String detail_desc; // 商品详细说明
    public int shop_id;
    public boolean is_fixed; // 是否常驻，false的需要更新
    /**
     * Children are of this same type, so specifications can nest to any depth.
     */
    public ArrayList<AttributeData> sub_attributes;
    public float freight_price; // 运费
    public String sales_volume; // 销量
}
