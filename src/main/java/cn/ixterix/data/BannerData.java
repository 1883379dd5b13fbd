/*
 * Holds one advertising banner: images in three sizes, a target url, a linked shop, share fields,
 * and banner_type, which selects html, product or share handling.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 广告页面数据实体
 */
public class BannerData implements Serializable{


	private static final long serialVersionUID = 3385040589157620004L;

	public int banner_id;
	public String image;
	public String image_thumb;
	public String image_pop;
	public String url;
	public int shop_id;
    public int share_type;
	public int banner_type; // 广告类型 0 html, 1 商品, 2 分享
	public String url_share;
	public String title;
	public String desc;
}
