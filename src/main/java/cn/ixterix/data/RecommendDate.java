/*
 * Holds recommendations for one item: an id, coupon, unit and count ints, and a list of
 * recommended specifications, each with a comment, description and two prices.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 *
 *  推荐制作
 */

public class RecommendDate implements Serializable {


	private static final long serialVersionUID = -6865161864640978799L;
	public int id;
    public List<Recommend> recommends;
    public int coupon;
    public int unit;
    public int num;
    /**
     * A non-static inner class, so each instance needs an enclosing RecommendDate. CartData refers
     * to it as RecommendDate.Recommend.
     */
    public class Recommend implements Serializable {


		/**
		 * 推荐描述
		 */
		public String comment;
		public int attribute_id;
		public String attribute_desc;
		public float product_price;
		public float product_price2;

	}
}
