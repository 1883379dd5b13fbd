/*
 * Describes one local photo: id, path, section, selected count and time, date text, detected face
 * box, md5, dpi and a score.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 照片实体
 */
public class PhotoData implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String path;// 图片本地路径
	public int section;
    public int count;//选择张数
    public long selectedTime;//选择时间
    public String time;  //日期

    public FaceData faceData;  // 加一个人脸识别

    public String md5;

    public int dpi;

    public double score;

}
