/*
 * Static helpers that turn times into text. getStandardDate takes epoch seconds and gives a
 * relative "ago" string; unDPdata and unDPTime format epoch milliseconds as a date or a clock
 * time. dataOrdata parses "yyyy-MM-dd HH:mm" into seconds and passes them on to getStandardDate.
 * sDPm writes a seconds count as seconds or as minutes plus seconds.
 */
package com.cyrovel.travel.datas;

import com.cyrovel.travel.util.HelpTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Timedp {

	public static String getStandardDate(String timeStr){
		
		StringBuffer sb = new StringBuffer();
		
		// timeStr is in seconds, so it is scaled to milliseconds before subtracting from the
		// current time.
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t*1000);
		// Integer division truncates before ceil, while the others divide by a float and round up;
		// for 90,000 ms this gives mill 90, minute 2, hour 1 and day 1, so the result is "2m" with
		// the suffix.
		long mill = (long)Math.ceil(time/1000);//秒前
		long minute = (long)Math.ceil(time/60/1000.0f);// 分钟前
		long hour = (long)Math.ceil(time/60/60/1000.0f);// 小时
		long day = (long)Math.ceil(time/24/60/60/1000.0f);// 天前
		
		if(day-1 > 0){
			sb.append(day+"d");
		}else if(hour-1 > 0){
			if(hour >= 24){
				sb.append("1d");
			}else{
				sb.append(hour+"h");
			}
		}else if(minute-1 >0){
			if(minute == 60){
				sb.append("1h");
			}else{
				sb.append(minute+"m");
			}
		}else if(mill-1 >0){
			if(mill == 60){
				sb.append("1m");
			}else{
				sb.append(mill+"s");
			}
		}else{
			sb.append("刚刚");
			
		}
		
		// Every relative result gets the suffix except "刚刚".
		if(!sb.toString().equals("刚刚")){
			sb.append("前");
		}	
		return sb.toString();
		
	}
	public static String unDPdata(String Unix){
		Long timestamp = Long.parseLong(Unix);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
		return date;
	}
	public static String unDPTime(String Unix){
		Long timestamp = Long.parseLong(Unix);
		String date = new SimpleDateFormat("HH:mm:ss").format(new Date(timestamp));
		return date;
	}

	public static String dataOrdata(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = null;
		try {
			Date d1 = sdf.parse(data);
			// Divided by 1000 because getStandardDate expects seconds.
			long temp = d1.getTime()/1000;
			time = getStandardDate(temp+"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Stays null if parsing fails.
		return time;
	}
	/***
	 * 格式化秒
	 * @param second 秒
	 * @return
	 */
	public static String sDPm(String second) {
		String time = "";
		if(HelpTools.isEmpty(second))
			return null;
		int a = Integer.parseInt(second);
		// Up to 60 gives seconds only; 61 to 3600 gives minutes and seconds (125 gives 2分5秒, 3600
		// gives 60分0秒); anything larger returns the empty string.
		if(a<=60)
			return a+"秒";
		else if(a<=60*60) {
			int m= a/60; 
			int s= a % 60;
			return ""+m+"分"+s+"秒";
		}
		return time;
	}
}
