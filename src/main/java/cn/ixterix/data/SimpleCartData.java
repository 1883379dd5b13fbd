/*
 * Lists the minimal cart entries for a single operation on works: work id, specification id,
 * copies and selection.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  单次作品操作实体
 */
public class SimpleCartData implements Serializable
{


    private static final long serialVersionUID = -790780306496668378L;
    /*
    * 草稿对象
    * */
    public ArrayList<simpleCartDataList> simpleCartDataList;
    /**
     * is_selected is an int here, while CartData uses a boolean. The class is non-static, so each
     * instance needs an enclosing SimpleCartData.
     */
    public class simpleCartDataList implements Serializable
    {


        /*
        * 草稿id
        * */
        public int works_id; // 作品id

        /*
        * 规格id
        * */
        public int attribute_id; // 规格id

        /*
        * 分数
        * */
        public int buy_number; // 购买份数

        /*
        * 选择与否
        * */
        public int is_selected;

    }
}
