/*
 * Builds time strings from the device clock. Several methods stamp "now" in fixed patterns for
 * names or display. setTimeZone maps an offset in seconds to a GMT zone ID, and setDeviceTime
 * formats the current time in such a zone. Each call creates its own SimpleDateFormat, so no
 * formatter state is shared between threads.
 */
package com.dormevo.cameraeyizco.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * Result is the ID, then "!LOD_", then a stamp such as 20240101_093005.
	 */
	public static String getDateTime(String strDID) {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strDate = f.format(d);
		return strDID + "!" + "LOD_"+strDate;
	}

	/**
	 * No separator between the ID and the stamp, e.g. "video42" followed by the yyyyMMdd_HHmmss
	 * stamp.
	 */
	public static String getDateTime(long userID){
		Date d = new Date();
		SimpleDateFormat f=new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strDate = f.format(d);
		return "video"+String.valueOf(userID)+strDate;
	}
	
	public static String getStrDate() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = f.format(d);
		return strDate;
	}

	public static String getBestDate() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = f.format(d);
		return strDate;
	}
	//tz为时区,由int值经setTimeZone转换得到
	public static String setDeviceTime(long millisutc, String tz) {//millisutc只用于日志输出
		 Log.d("showTimeStamp", "millisutc:"+millisutc);
		TimeZone zone = TimeZone.getTimeZone(tz);
		Calendar calendar = Calendar.getInstance(zone);
		int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String strMonth = null;
        String strDay = null;
        String strHour = null;
        String strMinute = null;
        String strSecond = null;
        // Pads each field below 10 with a leading zero, so 9 becomes "09".
        if (month < 10) {
        	strMonth = "0"+month;
        }else{
        	strMonth = String.valueOf(month);
        }
        if (day < 10) {
        	strDay = "0"+day;
        }else{
        	strDay = String.valueOf(day);
        }
        if (hour < 10) {
        	strHour = "0"+hour;
        }else{
        	strHour = String.valueOf(hour);
        }
        if (minute < 10) {
        	strMinute = "0"+minute;
        }else{
        	strMinute = String.valueOf(minute);
        }
        if (second < 10) {
        	strSecond = "0"+second;
        }else{
        	strSecond = String.valueOf(second);
        }
		return year+"-"+strMonth+"-"+strDay+"   "+strHour+":"+strMinute+":"+strSecond;

	}
	/**
	 * The key is an offset in seconds with the opposite sign of the GMT label: 28800 (8 hours)
	 * gives "GMT-08:00" and -19800 gives "GMT+05:30". Any value not listed returns null.
	 */
	public static String setTimeZone(int timeZone){
		String time = null;
		switch (timeZone) {
		case 39600:
			time = "GMT-11:00";
			break;
		case 36000:
			time = "GMT-10:00";
			break;
		case 32400:
			time = "GMT-09:00";
			break;
		case 28800:
			time = "GMT-08:00";
			break;
		case 25200:
			time = "GMT-07:00";
			break;
		case 21600:
			time = "GMT-06:00";
			break;
		case 18000:
			time = "GMT-05:00";
			break;
		case 14400:
			time = "GMT-04:00";
			break;
		case 12600:
			time = "GMT-03:30";
			break;
		case 10800:
			time = "GMT-03:00";
			break;
		case 7200:
			time = "GMT-02:00";
			break;
		case 3600:
			time = "GMT-01:00";
			break;
		case 0:
			time = "GMT";
			break;
		case -3600:
			time = "GMT+01:00";
			break;
		case -7200:
			time = "GMT+02:00";
			break;
		case -10800:
			time = "GMT+03:00";
			break;
		case -12600:
			time = "GMT+03:30";
			break;
		case -14400:
			time = "GMT+04:00";
			break;
		case -16200:
			time = "GMT+04:30";
			break;
		case -18000:
			time = "GMT+05:00";
			break;
		case -19800:
			time = "GMT+05:30";
			break;
		case -21600:
			time = "GMT+06:00";
			break;
		case -25200:
			time = "GMT+07:00";
			break;
		case -28800:
			time = "GMT+08:00";
			break;
		case -32400:
			time = "GMT+09:00";
			break;
		case -34200:
			time = "GMT+09:30";
			break;
		case -36000:
			time = "GMT+10:00";
			break;
		case -39600:
			time = "GMT+11:00";
			break;
		case -43200:
			time = "GMT+12:00";
			break;
		}
		return time;
	}
}
