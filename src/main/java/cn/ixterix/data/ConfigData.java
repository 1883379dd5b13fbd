/*
 * Stores editor settings: integer-keyed flags for the add and drag animations, integer-keyed
 * first-start markers, and switches for editor help and a notice.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑配置信息
 */
public class ConfigData implements Serializable{

	private static final long serialVersionUID = 3385040589157620009L;

	/**
	 * Declared as an Integer, so it can serve directly as a key in the Integer-keyed maps.
	 */
	public static final Integer FIRST_START = 1000;

	public Map<Integer, Boolean> addAnimConfig = new HashMap<Integer, Boolean>();

	public Map<Integer, Boolean> dragAnimConfig = new HashMap<Integer, Boolean>();

	public Map<Integer, String> firstStart = new HashMap<Integer, String>();

	public boolean help_editor;

	public boolean notice_show;
}
