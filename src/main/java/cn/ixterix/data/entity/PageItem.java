/*
 * One object on a page as read from page JSON: a text box, image frame, barcode or shape, with
 * position, size, rotation, image placement, text runs and nested group items, plus state flags
 * and face data. setPhoto puts a chosen photo into a replaceable image frame. It scales the photo
 * to cover the frame, centres it, and resets the state flags.
 */
package cn.ixterix.data.entity;

import cn.ixterix.data.BitmapData;
import cn.ixterix.data.FaceData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.util.ImageUtil;

import java.io.Serializable;
import java.util.List;

public class PageItem implements Serializable {

	private static final long serialVersionUID = 2L;
	
	public int PTYPE; //1文字框，2图片框，3条形码，4图形/矩形
	public float XPOS; //对象原点x坐标
	public float YPOS; //对象原点y坐标
	public float WIDTH; //对象宽度
	public float HEIGHT; //对象高度
	public float ROT; //逆时针旋转度数
	public String PCOLOR; //对象填充颜色
	public String PCOLOR2; //对象描边颜色
	public float PWIDTH; //对象描边宽度
	public int FRAMETYPE; //图片框的类型
	public String PATH; //图像存储在本地的路径
	public boolean DISCARD; //记录对象的可丢弃性
	public float LOCALCENTERX; //图片描边中心x坐标
	public float LOCALCENTERY; //图片描边中心y坐标
	/**
	 * setPhoto always sets LOCALSCX and LOCALSCY to the same value.
	 */
	public float LOCALSCX; //图片在x方向上的放大倍数
	public float LOCALSCY; //图片在y方向上的放大倍数
	public float LOCALROT; // 纠正图片方向
	public String PFILE; //图片文件名
	public float IMAGEORIGH; //图片的高
	public float IMAGEORIGW; //图片的宽
	public boolean REPLACE; //替换标志
	public List<IText> ITEXT;
	public int LINESP; //文字框的行间距
	public int ALIGN; //文字框的水平对齐 0左对齐 1居中 2右对齐 4左右对齐
	public String HINT; //提示说明
	/**
	 * Nested items of a group, each another PageItem; MyWork's counting does not descend into
	 * them.
	 */
	public List<PageItem> GROUPLIST;
	public float GXPOS; //组的X偏移量
	public float GYPOS; //组的Y偏移量
	public int VALIGN; //文字框的垂直对齐 0上对齐 1居中  2下对齐 
	
	///////////////////similar option begin///////////////////
	
	public boolean isModify; //是否已修改
	public boolean isAdjust; //是否已调整过
	public boolean isBlurry; //是否模糊
	public boolean isOutFrame; //是否框外
	public boolean isDpiLess; //是否dpi不够
	public boolean isTextWarn; //是否字数过少
	
	/**
	 * setPhoto replaces this with the chosen photo's face data, or sets it to null when the photo
	 * has none.
	 */
	public FaceData faceData; //人脸算法数据
	
	///////////////////similar option end/////////////////////

	@Override
	public String toString() {
		// VALIGN is not included in this output.
		return "PageItem{" +
				"PTYPE=" + PTYPE +
				", XPOS=" + XPOS +
				", YPOS=" + YPOS +
				", WIDTH=" + WIDTH +
				", HEIGHT=" + HEIGHT +
				", ROT=" + ROT +
				", PCOLOR='" + PCOLOR + '\'' +
				", PCOLOR2='" + PCOLOR2 + '\'' +
				", PWIDTH=" + PWIDTH +
				", FRAMETYPE=" + FRAMETYPE +
				", PATH='" + PATH + '\'' +
				", DISCARD=" + DISCARD +
				", LOCALCENTERX=" + LOCALCENTERX +
				", LOCALCENTERY=" + LOCALCENTERY +
				", LOCALSCX=" + LOCALSCX +
				", LOCALSCY=" + LOCALSCY +
				", LOCALROT=" + LOCALROT +
				", PFILE='" + PFILE + '\'' +
				", IMAGEORIGH=" + IMAGEORIGH +
				", IMAGEORIGW=" + IMAGEORIGW +
				", REPLACE=" + REPLACE +
				", ITEXT=" + ITEXT +
				", LINESP=" + LINESP +
				", ALIGN=" + ALIGN +
				", HINT='" + HINT + '\'' +
				", GROUPLIST=" + GROUPLIST +
				", GXPOS=" + GXPOS +
				", GYPOS=" + GYPOS +
				", isModify=" + isModify +
				", isAdjust=" + isAdjust +
				", isBlurry=" + isBlurry +
				", isOutFrame=" + isOutFrame +
				", isDpiLess=" + isDpiLess +
				", faceData=" + faceData +
				", isTextWarn=" + isTextWarn +
				'}';
	}

	/**
	 * 根据选中的照片设置各个属性
	 * @param photoData
	 */
	public void setPhoto(PhotoData photoData){
		// Only replaceable image frames (PTYPE 2 with REPLACE set) accept a photo; any other item
		// is left unchanged.
		if (PTYPE == 2 && REPLACE) {
			BitmapData bitmapData = ImageUtil.getSize(photoData.path);
			// A zero width or height returns early, leaving every field as it was.
			if (bitmapData.width == 0 || bitmapData.height == 0) {
				return;
			}
			PFILE = photoData.path;
			IMAGEORIGW = bitmapData.width;
			IMAGEORIGH = bitmapData.height;
			// Cover scaling takes the larger of the two ratios so the image fills the frame both
			// ways. E.g. a 100x50 frame with a 400x100 photo gives 0.25 and 0.5; 0.5 wins, so the
			// image becomes 200x50 and overflows horizontally.
			float scale = 1.0f * WIDTH / bitmapData.width;
			float _scale = 1.0f * HEIGHT / bitmapData.height;
			if (scale < _scale) {
				scale = _scale;
			}
			LOCALSCX = scale;
			LOCALSCY = scale;
			// Frame centre in unscaled image units; with the example above, 100/2/0.5 = 100 and
			// 50/2/0.5 = 50.
			LOCALCENTERX = WIDTH / 2 / scale;
			LOCALCENTERY = HEIGHT / 2 / scale;
			LOCALROT = 0;
			// Marks the item as changed by the user's photo choice.
			isModify = true;

			isBlurry = false;
            // A score of 0 or less leaves isBlurry false. Otherwise the photo is blurry unless its
            // score is above 35 or its face score is above 25. E.g. score 30 with face score 20 is
            // blurry; score 30 with face score 26 is not.
            if(photoData.score > 0){
                isBlurry = (photoData.score > 35) || (photoData.faceData != null && photoData.faceData.score != 0 && photoData.faceData.score > 25)?false:true;
            }

			// The new photo resets the adjust, out-of-frame and low-DPI flags; none of them is
			// recomputed here.
			isAdjust = false;
			isOutFrame = false;
			isDpiLess = false;

			// When the new photo has no face data, the item's faceData is cleared.
			if (photoData.faceData != null)
				faceData = photoData.faceData;
			else
				faceData = null;
		};
	}
}
