/*
 * Turns timestamps into display strings. Most methods take Unix seconds, multiply by 1000 into a
 * java.util.Date, and format in the default locale and time zone. The int overloads widen to long
 * and delegate. The String variants parse decimal text and return "" for null.
 * getRecentTimeDisplayOfUnixTimestamp picks a relative label from the age against the current
 * clock and falls back to a full date.
 */
package com.telrelia.fishing.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 获取 yyyy-MM-dd 格式的字符串
	 */
	public static String getDateOfUnixTimestamp(long unixTimestamp) {
		// A new SimpleDateFormat is made on every call because instances are not thread-safe and
		// are not shared here.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// The factor of 1000 turns seconds into milliseconds, so 90 becomes 90000 ms.
		return formatter.format(new Date(unixTimestamp * 1000));
	}

	/**
	 * 获取 yyyy/MM/dd  HH:mm 格式的字符串
	 * 
	 * @param unixTimestamp
	 * @return
	 */
	public static String getDateOfBackslashTime(long unixTimestamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		return formatter.format(new Date(unixTimestamp * 1000));
	}

	/**
	 * 获取 yyyy-MM-dd 格式的字符串
	 */
	public static String getDateOfUnixTimestamp(int unixTimestamp) {
		// Widening to long happens before the multiplication by 1000. In int arithmetic, 2147484
		// seconds times 1000 would already exceed Integer.MAX_VALUE (2147483647).
		return getDateOfUnixTimestamp((long) unixTimestamp);
	}

	/**
	 * 获取 yyyy-MM-dd HH:mm 格式的当前日期/时间字符串
	 */
	public static String getCurrentDateTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sDateFormat.format(new Date());
	}

	/**
	 * 获取 指定格式的当前日期/时间字符串
	 */
	public static String getCurrentDateTime(String format) {
		// The pattern comes from the caller, and an invalid pattern makes the SimpleDateFormat
		// constructor throw IllegalArgumentException.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return sDateFormat.format(new Date());
	}

	/**
	 * 获取 yyyy-MM-dd HH:mm 格式的字符串
	 */
	public static String getDateTimeOfUnixTimestamp(long unixTimestamp) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sDateFormat.format(new Date(unixTimestamp * 1000));
	}

	/**
	 * 获取 MM-dd HH:mm 格式的字符串
	 * 
	 * @param unixTimestamp
	 * @return
	 */
	public static String getDateTimeOfUnixTimestampNoYear(long unixTimestamp) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		return sDateFormat.format(new Date(unixTimestamp * 1000));
	}

	/**
	 * 获取 yyyy-MM-dd HH:mm 格式的字符串
	 */
	public static String getDateTimeOfUnixTimestamp(int unixTimestamp) {
		return getDateTimeOfUnixTimestamp((long) unixTimestamp);
	}

	/**
	 * Both int variants widen and delegate to the same long overload, so they give identical
	 * results.
	 */
	public static String getRecentTimeDisplayOfUnixTimestamp(int unixTimestamp) {
		return getRecentTimeDisplayOfUnixTimestamp((long) unixTimestamp);
	}
	
	public static String getRecentTimeDisplayOfUnixTimestampNew(int unixTimestamp) {
		return getRecentTimeDisplayOfUnixTimestamp((long)unixTimestamp);
	}

	/**
	 * ----转为最近的时间格式 ----> 刚刚 ：1分钟以内的时间显示 ----> X分钟前 ：1分钟以前 ~ 1小时 内 ----> X个小时前 ：1小时 ~
	 * 24小时内
	 * ----> 日期时间（yyyy-MM-dd HH:mm）：24小时以前
	 */
	public static String getRecentTimeDisplayOfUnixTimestamp(long unixTimestamp) {

		// The current time in seconds, matching unixTimestamp.
		long curSeconds = System.currentTimeMillis() / 1000;

		// ----刚刚
		if (curSeconds - unixTimestamp <= 60) {
			// A difference of 60 s or less, including a negative one for a timestamp in the
			// future, takes this branch.
			return "刚刚";
		}

		// ----X分钟前
		if (curSeconds - unixTimestamp <= 60 * 60) {
			// Integer division truncates, so 150 s gives 2 minutes. Exactly 3600 s still lands
			// here, because the test is <=, and gives 60 minutes.
			long time = (curSeconds - unixTimestamp) / 60;
			return time + "分钟前";
		}

		// ----X小时前
		if (curSeconds - unixTimestamp < 60 * 60 * 24) {
			// A difference of 86399 s gives 23 hours. At 86400 s and above the full yyyy-MM-dd
			// HH:mm form is used.
			long time = (curSeconds - unixTimestamp) / (60 * 60);
			return time + "小时前";
		}

		// ----日期
		return getDateTimeOfUnixTimestamp(unixTimestamp);
	}
	
	 /**
	  * dateline is decimal Unix seconds. Non-numeric text makes Long.parseLong throw
	  * NumberFormatException, which is not caught.
	  */
	 public static String getData(String dateline){
         SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
         if(dateline==null){
                return "";
         }else{
                return  myFmt.format(new Date(Long.parseLong(dateline)*1000));
         }
        }
	 /**
	  * Same parsing as getData, but the year is left out of the output.
	  */
	 public static String getDataNoYear(String dateline){
         SimpleDateFormat myFmt=new SimpleDateFormat("MM-dd", Locale.getDefault());
         if(dateline==null){
                return "";
         }else{
                return  myFmt.format(new Date(Long.parseLong(dateline)*1000));
         }
        }
	 public static String getDataTime(String dateline){
         SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
         if(dateline==null){
                return "";
         }else{
                 
                return  myFmt.format(new Date(Long.parseLong(dateline)*1000));
         }        
  }

	 /**
	  * Unlike its siblings, this treats dateline as milliseconds (no factor of 1000) and divides
	  * by 86400000, the milliseconds in a day. The result truncates toward zero, so 36 hours ago
	  * gives "1".
	  */
	 public static String getDataDistant(String dateline){
		 String s = "";
		 if(dateline==null){
             return "";
		 }else{
			 Date curDate=new Date();
			 long t = (curDate.getTime()- Long.parseLong(dateline))/86400000;
			 s = String.valueOf(t);
		}
         return s;        
	 }
	 
	 /**
	  * Both bounds must be non-null, or "" is returned. Each side is formatted from Unix seconds
	  * and joined as "start~end".
	  */
	 public static String getDataFromto(String fdata, String tdata){
		 if(fdata==null){
             return "";
		 }else if(tdata==null){
			 return "";
		 }else{
	         SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	         String fd = myFmt.format(new Date(Long.parseLong(fdata)*1000));       
	         String td = myFmt.format(new Date(Long.parseLong(tdata)*1000));       

	         return  fd + "~" + td;
		 }
	 }	 
	 
	 /**
	  * The reverse of getData: parses yyyy-MM-dd as local midnight and returns epoch seconds as
	  * text. Any parse failure, including null input, leaves the result as "".
	  */
	 public static String getTimeline(String time){
		 String s = "";
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		  try { 
		       Date date = sdf.parse(time);  
		       s = String.valueOf( date.getTime()/1000);
		   } catch (Exception e) {
		    
		   }
		return s;
	 }
}
