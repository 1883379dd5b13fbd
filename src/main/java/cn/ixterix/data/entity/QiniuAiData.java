/*
 * Response shape for Qiniu's AI detection: a code, a message, and a result holding detections,
 * each with a bounding box score and a point list.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QiniuAiData implements Serializable { 

	public int code;
	public String message;
	public Result result;
	
	public class Result implements Serializable { 
		public List<Detections> detections; 
		/**
		 * When built through this constructor, detections starts as an empty list rather than
		 * null.
		 */
		public Result(){
			this.detections = new ArrayList<Detections>();
			
		}
	}
	
	public class Detections implements Serializable { 
		public BoundingBox boundingBox;
	}
	
	public class BoundingBox implements Serializable { 	
		public float score;
		public List pts;                 //七牛AI 返回 数值为float 或 double
	}

}
