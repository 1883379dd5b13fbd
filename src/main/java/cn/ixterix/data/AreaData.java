/*
 * Root of the area tree: a province list, each province holding cities, each city holding
 * districts.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaData implements Serializable{


	private static final long serialVersionUID = 3385040589157620002L;
	public ArrayList<ProvinceData> data;
}
