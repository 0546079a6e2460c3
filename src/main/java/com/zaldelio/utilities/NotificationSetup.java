package com.zaldelio.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaldelio.services.ClueNotificationReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NotificationSetup {
	private Context context;
	/**
	 * Shared by all static methods and fetched lazily from whichever context arrives first.
	 */
	private static AlarmManager alarmManager;
	
	//Hard coded pending Intents ids
	private static int DOUBLE_COINS_ALARM_THURSDAY = 1692223;
	private static int DOUBLE_COINS_ALARM_WEDNESDAY = 19390223;
	
	//Extra key telling the receiver what type of notification to give to
	//the user
	public static final String DOUBLE_ALARM_NOTIFICATION = "double_alarm";
	
	
	/*
	 * Instanstiates NotificationSetup
	 * @param context
	 */
	public NotificationSetup(Context context) {
		super();
		this.context = context;
	}

	/*
	 * Sets an alarm that gives a clue to the user one second from now
	 * @param context
	 */
	public static void setGiveClueToUser(Context context) {
		// Request code 1 must match the one in deleteAlarm or the cancel will not find this alarm.
		if (alarmManager == null){
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 1);
		System.out.println("Alarm set up!");
		Intent intentAlarmClue = new Intent(context, ClueNotificationReceiver.class);
	    // FLAG_UPDATE_CURRENT means calling again replaces the pending clue alarm instead of
	    // adding a second one.
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), PendingIntent.getBroadcast(context, 1,
	            intentAlarmClue, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	/*
	 * Cancels the alarm that gives clues to the user
	 * 
	 * @param context
	 */
	public static void deleteAlarm(Context context) {
		if (alarmManager == null){
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		System.out.println("Alarm stoped!");
	    Intent intentAlarm = new Intent(context,ClueNotificationReceiver.class);
	    // Must rebuild the same component and request code as setGiveClueToUser; extras do not
	    // count when matching.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
	            intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.cancel(pendingIntent);
	}
	
	/*
	 * Reminds user of double coins event on thursday and wednesday at 11:30
	 * 
	 * @param context
	 */
	public static void RemindUserOfDouble(Context context) {
		if (alarmManager == null){
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		// Both offsets are whole seconds from now; when today is the target day and 11:30 has
		// passed, they point a week ahead.
		HashMap<String, Integer> time_until = NextDoubleTime();
		int until_wednesday = time_until.get("wednesday");
		int until_thursday = time_until.get("thursday");
		
		//Dates at which to set reminder
		Calendar wednesday = Calendar.getInstance();
		wednesday.add(Calendar.SECOND, until_wednesday);
		Calendar thursday = Calendar.getInstance();
		thursday.add(Calendar.SECOND, until_thursday);
		//Intent		
		Intent double_alarm = new Intent(context, ClueNotificationReceiver.class);
		// The receiver reads this extra to tell the days apart: 0 for Wednesday, 1 for Thursday.
		double_alarm.putExtra(DOUBLE_ALARM_NOTIFICATION, 0);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, wednesday.getTimeInMillis(), 
	    		PendingIntent.getBroadcast(context, DOUBLE_COINS_ALARM_WEDNESDAY,
	            double_alarm, PendingIntent.FLAG_UPDATE_CURRENT));
	    
	    System.out.println("Wednesday Reminder Alarm set up!");
	    
	    // Reusing the intent is fine because each getBroadcast above already took its own copy of
	    // the extras.
	    double_alarm.putExtra(DOUBLE_ALARM_NOTIFICATION, 1);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, thursday.getTimeInMillis(), 
	    		PendingIntent.getBroadcast(context, DOUBLE_COINS_ALARM_THURSDAY,
	                double_alarm, PendingIntent.FLAG_UPDATE_CURRENT));
	    
	    System.out.println("Thursday Reminder Alarm set up!");
	}
	
	public static void StopDoubleCoinsAlarm(Context context){
		if (alarmManager == null){
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		Intent intentAlarm = new Intent(context, ClueNotificationReceiver.class);
		
	    // The intent has no extras, yet it still matches the scheduled ones because extras are
	    // ignored when matching.
	    PendingIntent wednesday_pendingIntent = PendingIntent.getBroadcast(context,
	    		DOUBLE_COINS_ALARM_WEDNESDAY, intentAlarm,
	            PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    PendingIntent thursday_pendingIntent = PendingIntent.getBroadcast(context,
	    		DOUBLE_COINS_ALARM_THURSDAY, intentAlarm,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	    
		//Cancel notifications scheduled to be given on wednesday and thursday
	    alarmManager.cancel(wednesday_pendingIntent);
	    alarmManager.cancel(thursday_pendingIntent);
		System.out.println("Double coins Alarm stoped!");
		
	}
	/*
	 * Calculates the next thursday and wednesday at 11:30 so that a notification
	 * can be given to user at that time, reminding them to play the game to get double coins
	 * @return HashMap<String,Integer>
	 */
	private static HashMap<String, Integer> NextDoubleTime(){
		HashMap<String, Integer> Time_until = new HashMap<String, Integer>();
		//Current System time in millis
		long current_time = System.currentTimeMillis();
		// Seconds and milliseconds are kept as they are, so the target is 11:30 plus the current
		// seconds.
		Calendar now =  Calendar.getInstance();
		//Set hours and minutes to 11:30
		now.set(Calendar.HOUR_OF_DAY, 11);
		now.set(Calendar.MINUTE,30);
		//Current day of the week integer
		int weekday = now.get(Calendar.DAY_OF_WEEK);
		
		//Time till next wednesday 11:30 (on a copy so the thursday calculation starts from today)
		Time_until.put("wednesday", TimeUntilWednesday((Calendar) now.clone(), current_time, weekday));
		//Time till next thursday 11:30
		Time_until.put("thursday", TimeUntilThursday(now, current_time, weekday));
		// Keys are exactly "wednesday" and "thursday"; RemindUserOfDouble unboxes them, so a
		// missing key throws.
		return Time_until;
	}
	
	/*
	 * Determines time left in seconds until next Wednesday 11:30 
	 * @param now
	 * @param current_time
	 * @param weekday
	 * @return int
	 */
	private static int TimeUntilWednesday(Calendar now, long current_time, int weekday){
		int days_added = 0;
		String day ="WEDNESDAY";
		//Todays date is not wednesday
		if (weekday != Calendar.WEDNESDAY){
			//Days left to add in order to make date the next wednesday
			days_added = (7 - weekday + 4) % 7;
			//Move the date forward to the next wednesday
			now.add(Calendar.DAY_OF_YEAR, days_added);
		} else if (now.getTimeInMillis() < current_time) {
			//Today's 11:30 has passed: next Wednesday is a week away
			now.add(Calendar.DAY_OF_YEAR, 7);
		}
		Date date = now.getTime();
		//Next wednesday 11:30 is this time in millis
		long time_in_milli = now.getTimeInMillis();
		//Convert millis into seconds
		int time_until = (int)(time_in_milli-current_time)/1000;
		//Format date and time
		String format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date);
		//Log info
		Log.i(day+ " TIME FORMATED------------------------------->", format);
		Log.i(day+ " TIME IN MILLI------------------------------->", String.valueOf(time_in_milli));
		Log.i(day + " TIME LEFT IN SEC------------------------------->", String.valueOf(time_until));
		return time_until;
	}
	
	/*
	 * Determines time left in seconds until next Thursday 11:30 
	 * @param now
	 * @param current_time
	 * @param weekday
	 * @return int
	 */
	private static int TimeUntilThursday(Calendar now, long current_time, int weekday){
		int days_added = 0;
		String day = "THURSDAY";
		
		//Todays date is not thursday
		if (weekday != Calendar.THURSDAY) {
			//Days left to add in order to make date the next thursday
			days_added = (7 - weekday + 5) % 7;
			//Move the date forward to the next thursday
			now.add(Calendar.DAY_OF_YEAR, days_added);
		} else if (now.getTimeInMillis() < current_time) {
			//Today's 11:30 has passed: next Thursday is a week away
			now.add(Calendar.DAY_OF_YEAR, 7);
		}
		Date date = now.getTime();
		//Next thursday 11:30 is this time in millis
		long time_in_milli = now.getTimeInMillis();
		//Convert millis into seconds
		int time_until = (int) (time_in_milli - current_time) / 1000;
		//Format date and time
		String format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
				.format(date);
		//Log info
		Log.i(day + " TIME FORMATED------------------------------->",
				format);
		Log.i(day + " TIME IN MILLI------------------------------->",
				String.valueOf(time_in_milli));
		Log.i(day + " TIME LEFT IN SEC------------------------------->",
				String.valueOf(time_until));
		return time_until;

	}
	
	
}
