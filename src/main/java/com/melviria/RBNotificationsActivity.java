/*
 * Schedules local notifications as AlarmManager broadcasts to a publisher class that the game
 * activity registers. Each request code is saved in the "rb_notification_ids" preferences, so
 * scheduled alarms can be cancelled later from that stored list. On every resume, all scheduled
 * and shown notifications are cancelled and the id counter starts again. Scheduling and alarm
 * cancelling both do nothing until registerNotificationPublisher has been called.
 */
package com.melviria;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

public class RBNotificationsActivity extends RBActivity
{
	/**
	 * Pre-incremented before use, so the first id after a reset is 2.
	 */
	private int   notification_id        = 1;
	private Class notification_publisher = null;

	public static final String NOTIFICATION_ID      = "NOTIFICATION_ID";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

	private native void PlatformInitNotifications(Class manifest_activity);

	// This function is not meant to be exposed to the C++ side.
	private void cancelScheduledNotifications()
	{
		if (notification_publisher != null)
		{
			// Alarm cancel matches on an equal Intent (same component) and the same request code.
			// Extras are not compared, so a bare Intent is enough.
			Intent intent = new Intent(this,notification_publisher); //must be the same class
			SharedPreferences notification_ids = getSharedPreferences("rb_notification_ids", MODE_PRIVATE);
			for (Iterator<String> i = notification_ids.getAll().keySet().iterator(); i.hasNext();)
			{
				String key = i.next();
				// Each stored value equals its id. The default 0 is not reached, because the keys
				// come from getAll.
				int    id  = notification_ids.getInt(key,0);
				PendingIntent pending_intent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarm = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
				alarm.cancel(pending_intent);
			}
			SharedPreferences.Editor editor = notification_ids.edit();
			editor.clear();
			// commit writes synchronously, so the cleared list is saved before the method returns.
			editor.commit();
		}
	}

	// This function is not meant to be exposed to the C++ side.
	private void cancelVisibleNotifications()
	{
		((NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE)).cancelAll();
	}

	private void saveNotificationId(int id)
	{
		SharedPreferences notification_ids = getSharedPreferences("rb_notification_ids", MODE_PRIVATE);
		SharedPreferences.Editor editor = notification_ids.edit();
		// For example, id 5 is stored as "key_5" → 5, and saving the same id again overwrites that
		// entry.
		editor.putInt("key_" + id, id);
		editor.commit();
	}

	///------------ public interface -------------

	public void CancelAllLocalNotifications()
	{
		cancelScheduledNotifications();
		cancelVisibleNotifications();
	}

	public void ScheduleLocalNotification(String message, long time_relative_to_now)
	{
		if (notification_publisher != null)
		{
			Intent notificationIntent = new Intent(this, notification_publisher);
			// After a resume the counter is 1, so the first notification gets id 2 and the next
			// gets 3.
			notificationIntent.putExtra(NOTIFICATION_ID, ++notification_id);
			notificationIntent.putExtra(NOTIFICATION_MESSAGE, message);
			PendingIntent pending_intent = PendingIntent.getBroadcast(this, notification_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			saveNotificationId(notification_id);
			long ct = System.currentTimeMillis();
			AlarmManager alarm = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
			// The delay is in seconds, multiplied into milliseconds, so 60 fires one minute from
			// now. RTC_WAKEUP wakes the device when the alarm fires.
			alarm.set(AlarmManager.RTC_WAKEUP, ct + 1000*time_relative_to_now, pending_intent);
		}
		else
		{
			Log.w("rb-app", "Local notifications: can't schedule without registered notifications publisher.\nCall registerNotificationPublisher() from your GameActivity");
		}
	}

	// ----------- activity overrides -----------

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlatformInitNotifications(getClass());
	}

	@Override protected void onPause()
	{
		super.onPause();
	}

	@Override protected void onResume()
	{
		CancelAllLocalNotifications();
		// The reset happens after every stored alarm is cancelled, so reusing ids from 2 cannot
		// collide with a pending alarm.
		notification_id = 1;

		super.onResume();
	}

	@Override protected void onStop()
	{
		super.onStop();
	}

	// ----------- internal interface -----------

	public void registerNotificationPublisher(Class publisher_class)
	{
		// Until this is set, scheduling only logs a warning and alarm cancelling is skipped.
		notification_publisher = publisher_class;
	}
}
