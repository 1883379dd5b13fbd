/*
 * Sorts a list of OSSResultData items in place by last-modified time, newest first.
 */
package cn.ixterix.util;

import cn.ixterix.data.OSSResultData;
import cn.ixterix.data.WorksData;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ComparatorUtil {
	/* 按日期降序 */
	public static void listSort(List<OSSResultData> result){
		Collections.sort(result, (lhs, rhs) -> {

			OSSResultData item1 = (OSSResultData) lhs;
			OSSResultData item2 = (OSSResultData) rhs;
			
			Date one = item1.getLastModified();
			Date two = item2.getLastModified();
			
			// Earlier times compare as greater, which gives descending order; for example, times 5
			// and 9 sort as 9 then 5. Equal times keep their input order because Collections.sort
			// is stable.
			if(one.getTime() < two.getTime()){
				return 1;
			} else if(one.getTime() > two.getTime()){
				return -1;
			} else{
				return 0;
			}
		});
	}
	
	public static void arraySort(List<WorksData> array){
	}
}
