/*
 * Holds total and current cloud storage sizes as ints.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class CloudSizeData implements Serializable {

	private static final long serialVersionUID = 3385040589157620007L;

	public int total_size;
	public int current_size;

}
