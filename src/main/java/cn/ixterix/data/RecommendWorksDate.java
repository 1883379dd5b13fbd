/*
 * Wraps a list of RecommendDate entries, one for each work.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 *
 *  推荐制作
 */

public class RecommendWorksDate implements Serializable {


	private static final long serialVersionUID = 6094851683076288545L;
	public List<RecommendDate> works;
}
