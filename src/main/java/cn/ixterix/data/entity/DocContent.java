/*
 * Root object that Gson maps content.json onto; only DOCATTRIBUTES is read.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;

/** content.json 解析的文件内容信息，包含文档属性 */
public class DocContent implements Serializable { 	

	public static final long serialVersionUID = 1L;
	
	public DocAttributes DOCATTRIBUTES;//文档属性
	
}
