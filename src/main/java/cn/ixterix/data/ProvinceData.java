/*
 * Top level of the area tree: a province with full and short names, a parent id and its cities.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceData implements Serializable
{


    private static final long serialVersionUID = 3385040589157620025L;
    public int id;
    public String fullName;
    public String shortName;
    public int parentId;
    public ArrayList<CityData> data;
}
