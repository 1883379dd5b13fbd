/*
 * Loads a stored work from a folder. content.json supplies the document settings and the page id
 * list, and each <id>.json page file is then parsed by Gson into a PageContent and appended to
 * pages. loadFromPath requires every page file to exist, while loadModifyPath skips any that are
 * missing. Both then count replaceable image frames and copy each text run's colour into
 * ORINCOLOR. Read and parse failures are reported through CrashReport, and the load returns false.
 */
package cn.ixterix.data.entity;

import cn.ixterix.data.AttributeData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.exception.FileException;
import cn.ixterix.util.FileUtil;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyWork implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set from PAGEHEIGHT / PAGEWIDTH, e.g. 297 / 210 ≈ 1.414; it stays 0 until content.json has
	 * been parsed.
	 */
	public float heightWidthRatio = 0; //高比上宽
    /**
     * Counts the page ids listed in content.json, which can be more than pages.size() when
     * loadModifyPath skips missing files.
     */
    public int pageCount = 0;
    public float pageWidth;
    public float pageHeight;
    /**
     * Calling a load again on the same instance adds to this count and appends to pages.
     */
    public int photoCount = 0;
     
    /** 商品属性 */
    public AttributeData attribute;
    
    /** 模板 */
    public TemplateData template;
    
    /** content.json */
    public DocContent document;
    
    /** 作品所包含的页面 */
    public List<PageContent> pages = new ArrayList<PageContent>();
    /** 商品 */
    public ProductData product;
    

	/**
	 * Strict load: returns false if content.json or any listed page file is missing or unreadable.
	 * The steps must run in this order, because page parsing reads the document set by
	 * parseDocAttributes.
	 */
	public boolean loadFromPath(File path) {
	
		/** 读取 content.json*/
		if(parseDocAttributes(path) == false ){
			return false;
		}
		/** 读取各页 json*/
		if(parsePageIDs(path) == false){
			return false;
		}
		/** 统计照片数并记录原始字体颜色 */
		parseBackgrounds();
		
		return true;
	}
	
	/**
	 * Reads content.json from the folder, stores the Gson result in document, and derives the page
	 * count, size and ratio from its attributes.
	 */
	private boolean parseDocAttributes(File path){
		File file = new File(path, "content.json");
		if(file.exists() == false){
			return false;
		}
		String data = FileUtil.readFile(file);
		if(data == null){
			CrashReport.postCatchedException(new FileException("read content.json error"));
			return false;
		}
		try {
			Gson gson = new Gson();
			document = gson.fromJson(data, DocContent.class);
		} catch (Exception e) {
			// A parse exception is only reported here; the null check below then turns it into a
			// false result.
			CrashReport.postCatchedException(e);
		}
		if(document == null){
			CrashReport.postCatchedException(new FileException("parse content.json error"));
			return false;
		}
		// DOCATTRIBUTES and PAGEIDS are not null-checked, so content.json must contain both.
		pageCount = document.DOCATTRIBUTES.PAGEIDS.length;
		pageWidth = document.DOCATTRIBUTES.PAGEWIDTH;
		pageHeight = document.DOCATTRIBUTES.PAGEHEIGHT;
		heightWidthRatio = pageHeight / pageWidth;

		return true;
	}
	
	/**
	 * Parses each id in PAGEIDS in order and needs document already set. If a page fails, pages
	 * keeps the pages added before it.
	 */
	public boolean parsePageIDs(File path) {
		for (String id : document.DOCATTRIBUTES.PAGEIDS) {
			/** 解析页 json 文件，缺少任一页即失败 */
			File file = new File(path, id + ".json");
			if(file.exists() == false){
				return false;
			}
			String data = FileUtil.readFile(file);
			if(data == null){
				CrashReport.postCatchedException(new FileException("read page.json error"));
				return false;
			}
			PageContent content = null;
			try {
				Gson gson = new Gson();
				content = gson.fromJson(data, PageContent.class);
				// The id comes from the file name, not the JSON, so it is filled in here. If
				// fromJson returned null, this line throws, the catch reports it, and content
				// stays null.
				content.PAGEID = id;
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
			}
			// A page without a PAGEITEMS array counts as unparseable and fails the load.
			if(content == null || content.PAGEITEMS == null){
				CrashReport.postCatchedException(new FileException("parse page.json error, file:"+file));
				return false;
			}
			pages.add(content);
		}
		return true;
	}
	
	/**
	 * Visits only the top-level items of each loaded page, not GROUPLIST members. It counts
	 * replaceable image frames and saves each text run's starting colour.
	 */
	private void parseBackgrounds(){
		for (int i = 0; i < pages.size(); i++) {
			PageContent content = pages.get(i);
			List<PageItem> items = content.PAGEITEMS;
			if(items == null || items.size() == 0){
				continue;
			}
			/** 解析对象 */
			for (int j = 0; j < items.size(); j++) {
				/** 统计可替换图片 */
				if(items.get(j).REPLACE){
					// PTYPE 2 is an image frame, so only replaceable image frames add to
					// photoCount.
					if(items.get(j).PTYPE == 2){
						photoCount++;
					}
				}
				
				/** 解析原始字体颜色 */
				if(items.get(j).ITEXT != null  && items.get(j).ITEXT.size() > 0 ){
					for (int k = 0; k < items.get(j).ITEXT.size(); k++) {
						// Keeps the loaded colour in ORINCOLOR, so later edits to FCOLOR leave it
						// unchanged.
						items.get(j).ITEXT.get(k).ORINCOLOR = items.get(j).ITEXT.get(k).FCOLOR;
					}
				}
			}
		}	
	}

	
	/**
	 * 载入作品
	 */
	public boolean loadModifyPath(File path) {
		/** 读取 content.json*/
		if(parseDocAttributes(path) == false ){
			return false;
		}
		/** 读取各页 json*/
		if(parseModifyPageIDs(path) == false){
			return false;
		}
		/** 统计照片数并记录原始字体颜色 */
		parseBackgrounds();
		return true;
	}
	
	/**
	 * 解析转载作品page，跳过不存在的页文件
	 */
	public boolean parseModifyPageIDs(File path) {
		// Works like parsePageIDs, except a missing file is skipped. As a result pages may hold
		// fewer entries than pageCount, and PAGEID links each page to its id.
		for (String id : document.DOCATTRIBUTES.PAGEIDS) {
			/** 解析页 json 文件 */
			File file = new File(path, id + ".json");
			if(file.exists() == false){
				continue;
			}
			String data = FileUtil.readFile(file);
			// A file that exists but cannot be read still fails the whole load.
			if(data == null){
				CrashReport.postCatchedException(new FileException("read page.json error"));
				return false;
			}
			PageContent content = null;
			try {
				Gson gson = new Gson();
				content = gson.fromJson(data, PageContent.class);
				content.PAGEID = id;
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
			}
			if(content == null || content.PAGEITEMS == null){
				CrashReport.postCatchedException(new FileException("parse page.json error, file:"+file));
				return false;
			}
			pages.add(content);
		}
		return true;
	}
	
}
