/*
 * One page of works: the current page number and size, total pages and records, and an ArrayList
 * of WorksData entries.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class WorksListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int total_page;          //总页数
	public int total_record;        //总记录数
	public int page_no;             //当前页数
	public int page_size;             //页数据
	public ArrayList<WorksData> works;  //作品列表
}
