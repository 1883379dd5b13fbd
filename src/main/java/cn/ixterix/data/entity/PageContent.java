/*
 * One page parsed from an <id>.json file: background colour, four clip margins, guides, the item
 * list, and the id that MyWork assigns after parsing.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;
import java.util.List;

public class PageContent implements Serializable { 


	public static final long serialVersionUID = 1L;
	
	public String PAGECOLOR;  // 页面颜色
	public float  CLIPTOP;   //页面上边框
	public float  CLIPRIGHT;  //页面右边框
	public float  CLIPBOTTOM;  //页面底边框
	public float  CLIPLEFT;   //页面左边框
	public Guides GUIDES;
	public List<PageItem> PAGEITEMS;
	
	public String PAGEID; //页ID

	@Override
	public String toString() {
		// Prints only guides, items and colour; the clip values and PAGEID are left out.
		return "PageContent{GUIDES=" + GUIDES + ", PAGEITEMS=" + PAGEITEMS + ", PAGECOLOR='" + PAGECOLOR + "'}";
	}
}
