/*
 * Serializable holder carrying only a single int id.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class WorksDeleteData implements Serializable { 
	private static final long serialVersionUID = 3385040589157620042L;

	public int id;      //ID
}
