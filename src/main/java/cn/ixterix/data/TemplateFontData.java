/*
 * Holds a template font name and its font file, kept private behind getters and setters that store
 * and return them unchanged.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 字体
 */
public class TemplateFontData implements Serializable {


	private static final long serialVersionUID = 1L;
	private String font;
    private String font_file;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFont_file() {
        return font_file;
    }

    public void setFont_file(String font_file) {
        this.font_file = font_file;
    }

}
