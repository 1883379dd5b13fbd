package cn.ixterix.util;

import android.content.Context;
import android.os.Environment;

import cn.ixterix.exception.FileException;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;

/**
 * 文件夹，文件创建帮助类
 */
public class DirUtil {
	private static final String TAG = "DirUtil";

	/**
	 * Static state. init must run before any directory method, or mContext and mDirs are null.
	 */
	private static Context mContext;

	private static HashMap<String, File> mDirs;

	/**
	 *  初始化方法，在程序入口方法中，尽早的调用。
	 */
	public static void init(Context context) {
		mContext = context;
		mDirs = new HashMap<String, File>();

	}

	/**
	 *  应用的根目录。请谨慎使用这个路径，
	 *  如非必要，请使用应用的专用目录。
	 */
	public static File rootDir() {
		return getExternalFile("", false);
	}

	/**
	 *  保存未提交作品的目录。
	 *  本目录属于应用的专用目录。
	 */
	public static File uncompleteDir() {
		return getExternalFile("uncomplete", true);
	}

	/**
	 *  保存未能上传完成的文件的目录。
	 *  本目录属于应用的专用目录。
	 */
	public static File uploadDir() {
		// Passes false, so the upload directory is not created here.
		return getExternalFile("upload", false);
	}

	/**
	 *  上传目录下以作品编号为名的目录。
	 */
	public static File uploadWorksDir(int works_id) {
		// Only builds the path. The directory may not exist.
		return new File(uploadDir(), String.valueOf(works_id));
	}

	/**
	 *  保存本地数据的目录。
	 *  本目录属于应用的专用目录。
	 */
	public static File dataDir() {
		return getExternalFile("data", true);
	}

	/**
	 *  本地缓存目录。
	 *  本目录属于应用的专用目录。
	 */
	public static File cacheDir() {
		return getExternalFile("cache", true);
	}

	/**
	 *  保存字体的目录。
	 *  本目录属于应用的专用目录。
	 */
	public static File fontDir() {
		return getExternalFile("font", true);
	}

	/**
	 *  保存模板的目录。每个模板会以模板的编号为名建立目录。  <br/>
	 *  也就是说，在模板目录下，就会有如下的目录。 <br/>
	 *  <br/>
	 *  /sdcard/android/data/cn.ixterix/files/template/0 <br/>
	 *  /sdcard/android/data/cn.ixterix/files/template/1 <br/>
	 *  /sdcard/android/data/cn.ixterix/files/template/2 <br/>
	 *  ... <br/>
	 *  <br/>
	 *  本目录属于应用的专用目录。
	 */
	public static File templateDir(int template_id) {
		// A failure from mkdirs is only reported, so the returned directory may not exist.
		File dir = getExternalFile("template", true);

		File template_dir = new File(dir, String.valueOf(template_id));
		if(!template_dir.exists()) {
			if(!template_dir.mkdirs()) {
				CrashReport.postCatchedException(new FileException("can't create template dir, dir:" + template_dir.getAbsolutePath()));
			}
		}

		return template_dir;
	}

	public static File worksDir(int works_id) {
		return new File(uncompleteDir(), String.valueOf(works_id));
	}

	/**
	 * getExternalFilesDir can return null when external storage is unavailable. In that case the
	 * File first recorded for this type is reused. Without one, ixterix/<type> under the
	 * external storage root is used and the failure is reported. Only the first File recorded for
	 * each type is kept.
	 */
	private static File getExternalFile(String type, boolean createDir) {
		File dir = mContext.getExternalFilesDir(type);

		// 如果结果为null，采用预设目录创建
		if(dir == null) {
			// 先查一下是否已经记录过了这个目录
			if(mDirs.containsKey(type)) {
				BuglyLog.d(TAG, "find dir from cache, name:" + type);
				File cache = mDirs.get(type);
				if(cache != null) {
					return cache;
				}
			}

			CrashReport.postCatchedException(new FileException("can't get external dir, name:" + type));
			dir = new File(Environment.getExternalStorageDirectory(), "ixterix");
			if(type != null) {
				dir = new File(dir, type);
			}
		}

		// A creation failure is reported, not thrown, so the returned File may not exist.
		if(!dir.exists() && createDir) {
			if(!dir.mkdirs()) {
				CrashReport.postCatchedException(new FileException("can't create dir, dir:" + dir.getAbsolutePath()));
			}
		}

		// 如果没有记录，就记录一次
		if(!mDirs.containsKey(type)) {
			mDirs.put(type, dir);
		}

		return dir;
	}

	public static File modifyDir(int works_id) {
		// Only builds the path, unlike modifyDirItem, which creates it.
		return new File(modifyDir(), String.valueOf(works_id));
	}
		public static File modifyDir() {
			return getExternalFile("modify", true);
}

	/**
	 *  修改目录下以编号为名的目录，不存在时创建。
	 *  本目录属于应用的专用目录。
	 */
		public static File modifyDirItem(int works_id) {
			// Ensures that modify/<id> exists. A failure is reported and the path is still
			// returned.
			File dir = getExternalFile("modify", true);

			File works_dir = new File(dir, String.valueOf(works_id));
			if(!works_dir.exists()) {
				if(!works_dir.mkdirs()) {
					CrashReport.postCatchedException(new FileException("can't create template dir, dir:" + works_dir.getAbsolutePath()));
				}

			}
			return works_dir;
	}
}
