/*
 * Groups photos under an album name, with a count starting at 0 and a flag that marks a cloud
 * album.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumData implements Serializable{

	private static final long serialVersionUID = 3385040589157620022L;

	public int count = 0;

	/** 是否是云冲洗相册 */
	public boolean isCloud;
	public String albumName;
    public List<PhotoData> photoList;

}
