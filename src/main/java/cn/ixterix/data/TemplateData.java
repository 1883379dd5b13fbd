/*
 * Describes a work's template: id, name, a JSON file, type (0 template, 1 window, 2 config), size,
 * page count, images, tags, preview size and display flags.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 作品的模板实体
 */
public class TemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int template_id;

    public List<TemplateFontData> fonts;

	 public String template_name;
	 
	 public String template_file;  // json

	 public int template_type;//0-模板；1-窗口模板；2-配置模板

	 /**
	  * Width, height and page count are Strings, so they must be parsed before use in arithmetic.
	  */
	 public String template_width;

	 public String template_height;

	 public String page_count; // 几页

	 public String template_image;

	 public String template_tags;
	 
	 public String template_preview; // 缩略图
	 
	 public boolean is_fixed;
	 
	 public int preview_width;
	 public int preview_height;

	 public  int display;
}
