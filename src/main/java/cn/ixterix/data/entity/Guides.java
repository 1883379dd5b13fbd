/*
 * Serializable holder that keeps horizontal and vertical guide data as two strings.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;

public class Guides implements Serializable { 

	private static final long serialVersionUID = 1L;
	
	public String HorizontalGuides;
	public String VerticalGuides;
	
}
