/*
 * Inspects the foremost running task through ActivityManager. One check compares its top
 * activity's package and class with the given names; the other compares only the package.
 */
package cn.ixterix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class CheckUtil {
	public static boolean isClsRunning(Context context,String package_name,String className){
		  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		  // getRunningTasks(1) returns at most one task, the most recently active one, so element
		  // 0 is the foreground task.
		  ActivityManager.RunningTaskInfo info =  activityManager.getRunningTasks(1).get(0);
		  if(info!=null){
		 return TextUtils.equals(info.topActivity.getPackageName(),package_name) && 
				 TextUtils.equals(info.topActivity.getClassName(),className);
		 }
		 return false;
	} 

	public static boolean isForeground(Context context,String packageName) {
		ActivityManager.RunningTaskInfo info = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
				.get(0);

		return  info.topActivity.getPackageName().equals(packageName);
	}
}
