/*
 * Serializable holder of a count, a file string and an address string.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class UploadPhotoData implements Serializable { 

	public int PNUM;    //张数
	public String PFILE;  //文件
	public String OSSURL;   //地址
	
}
