/*
 * One styled run of text inside a page item: its content, colour, font, size, underline and flag
 * fields.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;

public class IText implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String CH;           //文字内容
	public String FCOLOR;             // 文字颜色
	public String FONT;              // 字体名称
	public float  FONTSIZE;          // 字体大小
	public int    TXTULP;            // 下划线位置
	public int    TXTULW;            // 下划线长度
	public boolean ASCII;            // 拼音注解
	public String SPECIALCHARS; // 特殊字符
	
	/**
	 * MyWork overwrites this with FCOLOR after loading, so it keeps the loaded colour even when
	 * FCOLOR is later changed.
	 */
	public String ORINCOLOR; //原始字体颜色

}
