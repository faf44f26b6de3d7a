/*
 * Schedules local notifications through the chain and reads back the alarms and the ids kept in
 * "rb_notification_ids". Nothing is scheduled before a publisher is registered. Each alarm carries
 * its id and message, and its id is stored. Cancelling, or a pause and resume, clears both the
 * alarms and the stored ids.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvaza.solitaire.amazon.RBNotificationsPublisher;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ChainNotificationsTest extends ChainStarted {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private SharedPreferences ids() {
        return activity.getSharedPreferences("rb_notification_ids", 0);
    }

    @Test
    public void notificationsAreScheduledCancelledAndClearedOnResume() {
        activity.ScheduleLocalNotification("Nobody publishes this", 5);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        activity.registerNotificationPublisher(RBNotificationsPublisher.class);
        long before = System.currentTimeMillis();
        // The trigger, 90 seconds ahead, must fall within 90 000 ms of the clock read just before
        // and just after the call.
        activity.ScheduleLocalNotification("Come back", 90);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 90_000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 90_000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The first scheduled id is 2, and it is also stored under key_2.
        assertEquals(2, intent.getIntExtra(RBNotificationsActivity.NOTIFICATION_ID, 0));
        assertEquals("Come back", intent.getStringExtra(RBNotificationsActivity.NOTIFICATION_MESSAGE));
        assertEquals(2, ids().getInt("key_2", 0));

        activity.ScheduleLocalNotification("Again", 10);
        activity.CancelAllLocalNotifications();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(ids().getAll().isEmpty());

        activity.ScheduleLocalNotification("Later", 10);
        // Pausing and resuming cancels what is pending and empties the stored ids.
        controller.pause().resume();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(ids().getAll().isEmpty());
    }
}
