/*
 * Lists products the user has not yet picked, each with product and specification ids, a name, a
 * description and an image.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 还没有选过的商品实体
 */
public class GuessLikeDate implements Serializable {


	private static final long serialVersionUID = 6056918779266390307L;


	public List<GuessLike> products;
    public class GuessLike implements Serializable {

		public int product_id;
        public String product_name;
        public String image;
        public int attribute_id;
        public String attribute_desc;

    }
}
