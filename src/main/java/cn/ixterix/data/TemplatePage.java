/*
 * Holds the file address of one template page.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 模板多页内容实体，根据json创建，不进行编辑
 */
public class TemplatePage implements Serializable {

	private static final long serialVersionUID = 3385040589157620033L;
	
	public String src; // 模板文件地址

}
