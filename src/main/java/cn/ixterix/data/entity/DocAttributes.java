/*
 * Document-wide settings that Gson maps from content.json: page size and dimensions, layout,
 * orientation, units, display toggles, border and bleed margins, and the ordered list of page ids.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;
import java.util.List;

/** 文档信息类 */
public class DocAttributes implements Serializable {

	public static final long serialVersionUID = 1L;

	public String PAGESIZE; // 所使用的纸张标准
	public int DOCLAYOUT; // 文档页面的布局，包括单面和两面
	public int ORIENTATION; // 文档的方向，包括纵向和横向
	/**
	 * MyWork divides this value by PAGEWIDTH to get its height-to-width ratio.
	 */
	public float PAGEHEIGHT; // 页面高度
	public float PAGEWIDTH; // 页面宽度
	public int UNITS; // 文档使用的单位
	public float SCALE; // 文档当前显示比例

	public List<String> PAGELOCATION;
	public boolean GRIDSHOWN;
	public boolean RULERSSHOWN;
	public boolean GUIDESSHOWN;
	public boolean FRAMESSHOWN;
	public boolean NAVIGATIONSHOWN;
	public boolean MARGINSSHOWN;
	public boolean POSITIONSHOWN;
	public int BOOK; // 文档显示类型，单页和书籍

	// 边框信息，包括上、右、下和左
	public float BORDERTOP;
	public float BORDERRIGHT;
	public float BORDERBOTTOM;
	public float BORDERLEFT;

	// 出血
	public boolean SHOWBLEED;
	// 出血区
	public float BLEEDTOP;
	public float BLEEDRIGHT;
	public float BLEEDBOTTOM;
	public float BLEEDLEFT;

	/**
	 * Must be non-null, because MyWork reads its length unchecked; each id names an <id>.json page
	 * file, and the files are read in this order.
	 */
	public String[] PAGEIDS; // 页id信息，对应各页的json文件
}
