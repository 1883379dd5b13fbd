/*
 * Identifies a category shop by id and name.
 */
package cn.ixterix.data;

import java.io.Serializable;

/*

分类实体
 */

public class ShopData implements Serializable {

    private static final long serialVersionUID = 3385040589157620029L;
    public int shop_id;
    public String shop_name;
}
