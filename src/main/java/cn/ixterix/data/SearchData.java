/*
 * Holds search results: a type and a list of items, each with specification and product ids and
 * names and its shop. Items is a non-static inner class, so each instance belongs to an enclosing
 * SearchData.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchData implements Serializable {

    private static final long serialVersionUID = 3385040589157620028L;

    public int type;
    public ArrayList<Items> datas;

    public class Items implements Serializable
    {

        public int attribute_id;
        public int product_id;
        public String product_name;
        public String attribute_desc;
        public int shop_id;
        public String shop_name;
    }
}
