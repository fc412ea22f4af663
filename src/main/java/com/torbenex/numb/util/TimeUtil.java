/*
 * Formats Unix timestamps for display, either as a relative age in days, hours or minutes, or as a
 * fixed date-time pattern.
 */
package com.torbenex.numb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	
	public static String convertTime(long timestamp){
		long currentSeconds=System.currentTimeMillis()/1000;		
		long timeGap=currentSeconds-timestamp;//与现在时间相差秒数
		String timeStr=null;
		// Boundaries are strict, so a gap of exactly 60 seconds still gives 刚刚, and 7300 s gives
		// 7300/3600 = 2 hours; future timestamps make the gap negative and also give 刚刚.
		if(timeGap>24*60*60){//1天以上
			timeStr=timeGap/(24*60*60)+"天前";
		}else if(timeGap>60*60){//1小时-24小时
			timeStr=timeGap/(60*60)+"小时前";
		}else if(timeGap>60){//1分钟-59分钟
			timeStr=timeGap/60+"分钟前";
		}else{
			timeStr="刚刚";
		}
		return timeStr;
	}
	
	public static String getStandardTime(long timestamp){		
		SimpleDateFormat sdf= new SimpleDateFormat("MM月dd日 HH:mm");

		// Takes seconds, while getFormalTime takes milliseconds.
		Date date= new Date(timestamp*1000); 
		return sdf.format(date);
		
	}
	
	public static String getFormalTime(long timestamp){		
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date= new Date(timestamp); 
		return sdf.format(date);
		
	}
	
	
}
