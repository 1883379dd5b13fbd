/*
 * Middle level of the area tree: a city with full and short names, a parent id and its districts.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CityData implements Serializable{


	private static final long serialVersionUID = 3385040589157620006L;
	public int id;
    public String fullName;
    public String shortName;
    public int parentId;
    public ArrayList<DistrictData> data;
}
