/*
 * Holds the score returned after a share.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 分享之后返回的实体
 */
public class ShareResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int score;

}
