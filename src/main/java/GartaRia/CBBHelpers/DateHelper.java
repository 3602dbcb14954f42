/*
 * Parses date-time strings in a fixed English pattern (month/day/year, 12-hour time, AM/PM
 * marker). It turns them into Date objects, display strings or durations. Each parse failure goes
 * to ErrorLogger and is replaced by a per-method fallback instead of being thrown.
 */
package GartaRia.CBBHelpers;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
	/**
	 * Compares the calendar day only, in the default time zone; different times on the same day
	 * count as equal. A null date, such as an unreadable one, equals no date.
	 */
	public static boolean AreDatesEqual(Date date1, Date date2){
		SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMdd");
		return date1 != null && date2 != null && fmt.format(date1).equals(fmt.format(date2));
		
	}
	
	/**
	 * Returns null when the string does not match the pattern, so callers must check before using
	 * the result.
	 */
	public static Date GetResultDate(String dateTime){
		Date date = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
		
		try {
		    date = simpleDateFormat.parse(dateTime);
		} catch (ParseException ex) {
		    ErrorLogger.LogError("GetResultDate", ex);
		}
		return date;
	}
	
	public static String GetDate(String dateTime, Context context){
		Date date = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
		
		try {
		    date = simpleDateFormat.parse(dateTime);
		} catch (ParseException ex) {
		    ErrorLogger.LogError("GetDate", ex);
		}
		// Output follows the user's date format setting. An unreadable date is shown as it came.
		java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context) ; 
        // The user's date format shows only the day, so the time part of the input is dropped.
        return date == null ? dateTime : df.format(date);
	}
	
	/**
	 * Converts the 12-hour input to a zero-padded 24-hour time; for example, a time of 03:05 PM
	 * gives 15:05.
	 */
	public static String GetTime(String dateTime){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
		   
	  	Calendar c = Calendar.getInstance();
	  	// If parsing fails, the calendar keeps the current moment, so the current time is
	  	// returned.
	  	try {
			c.setTime(simpleDateFormat.parse(dateTime));
		} catch (ParseException ex) {
		    ErrorLogger.LogError("GetTime",  ex);
		}
	  	int mHour=c.get(Calendar.HOUR_OF_DAY);
	  	int mMinute=c.get(Calendar.MINUTE);
	  	return String.format("%02d", mHour)+ ":" + String.format("%02d", mMinute);
	}
	
	/**
	 * Parses with the format the caller supplies. On failure it returns the current moment, taken
	 * before parsing.
	 */
	public static Date GetDateFromString(String dateTime, DateFormat simpleDateFormat){
		Calendar c = Calendar.getInstance();
		Date result= c.getTime();
	  	try {
			result= simpleDateFormat.parse(dateTime);
	  	} catch (ParseException ex) {
		    ErrorLogger.LogError("GetDateFromString",  ex);
	  	}
	  	return result;
		
	}
	//Get duration between start and end time
	  public static String CalculateDuration(String departingTime, String arrivalTime, SimpleDateFormat simpleDateFormat){
		  // Stays "error" when either time cannot be parsed.
		  String duration="error";
		  try {
			   
			   Date date1=simpleDateFormat.parse(departingTime);
			   Date date2=simpleDateFormat.parse(arrivalTime);
			   long diff = date2.getTime() - date1.getTime(); 


			   // Minutes and hours are taken modulo 60 and 24, and whole days are added back into
			   // the hour count. A span of 26 h 30 min gives diffDays 1 and diffHours 2, so the
			   // result is 26:30; a span of 2 h 50 min gives 02:50.
			   long diffMinutes = diff / (60 * 1000) % 60; 
			   long diffHours = diff / (60 * 60 * 1000) % 24; 
			   long diffDays = diff / (24 * 60 * 60 * 1000);

			   duration=String.format("%02d",24*diffDays + diffHours)+":" + String.format("%02d",diffMinutes);
			   
			} catch (ParseException e) {
			    ErrorLogger.LogError("CalculateDuration", e);
			}
		  return duration;
	  }
	
}
