/*
 * Holds the content to share: a type (1 a work, 0 other), a url, a thumbnail, a title and a
 * description.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class ShareData implements Serializable {


	private static final long serialVersionUID = -3225512553657916170L;

	/**
     * 1 分享作品，0分享其他
     */
    public int share_type;
    public String share_url;
    public String share_thumb;
    public String share_title;
    public String share_description;
}
