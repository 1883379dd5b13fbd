package cn.ixterix.data;

import java.io.Serializable;

/**
 * 页面实体
 */
public class PageData implements Serializable{


    private static final long serialVersionUID = 3385040589157620021L;
    /*
    * 页面网址
    * */
    public String url;

    /*
    * 页面数据
    * */
    public Object data;
    /*
    * 页面类型
    * 0或空 网页
    * 1      模板
    * */
    public int page_type;

    /**
     * 0 无5 返回，3 商品
     */
    public int barVisible;
    /*****	以下为web分享必须包含属性	********/
    /**
     * 关联商品ID
     */
    public int shop_id;
    /**
     * shop名称
     */
    public String shop_name;
    /*
    * 分享时的标题
    * */
    public String title;

    /*
    * 分享时的描述
    * */
    public String desc;

    /*
    * 分享时的网址
    * */
    public String share_url;
    /*
    * 分享网址的略缩图地址
    * */
    public String share_thumb;
}
