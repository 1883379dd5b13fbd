/*
 * Holder for a single work id value.
 */
package cn.ixterix.data;

public class WorksAddData {

	private static final long serialVersionUID = 3385040589157620040L;

	public int works_id;    //作品ID
	
}
