/*
 * Serializable pair holding a region name and that region's code string.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class ZoneData implements Serializable {

	private static final long serialVersionUID = -2055358342755362732L;
	
	public String country_name;         //地区
	public String country_code;      //地区码
	
}
