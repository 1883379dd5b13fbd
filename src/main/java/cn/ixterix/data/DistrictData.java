/*
 * Leaf level of the area tree: a district with full and short names and a parent id.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 区域信息
 */
public class DistrictData implements Serializable{


	private static final long serialVersionUID = 3385040589157620011L;
	public int id;
    public String fullName;
    public String shortName;
    public int parentId;
}
