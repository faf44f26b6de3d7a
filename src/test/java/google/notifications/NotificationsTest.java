/*
 * Drives RBNotificationsActivity, reached through the application's marketingManager, and
 * RBNotificationsPublisher against shadow alarm and notification managers. Scheduling sets an
 * alarm whose intent targets the publisher, and records the notification's id in the
 * rb_notification_ids preferences. Cancelling, or a pause followed by a resume, clears both the
 * alarms and the ids. When an alarm fires, the publisher posts the message only if the permission,
 * the id and the message are all present.
 */
package google.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvaza.solitaire.amazon.RBNotificationsPublisher;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import testing.Launched;

public class NotificationsTest extends Launched {

    /**
     * Reaches the private notificationsActivity inside the private marketingManager by reflection.
     */
    private RBNotificationsActivity notifications() throws ReflectiveOperationException {
        return field(field(app, "marketingManager"), "notificationsActivity");
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The preferences store each scheduled id under "key_" plus that id.
     */
    private SharedPreferences ids() {
        return app.getSharedPreferences("rb_notification_ids", Context.MODE_PRIVATE);
    }

    private NotificationManager posted() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theCoreSchedulesAndCancelsAndResumeClears() throws Exception {
        long before = System.currentTimeMillis();
        notifications().ScheduleLocalNotification("Come back", 60);
        ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        // The delay is in seconds: 60 becomes 60 000 ms, so the trigger falls between the start
        // time plus a minute and the current time plus a minute.
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RBNotificationsPublisher.class.getName(), intent.getComponent().getClassName());
        // The first notification gets id 2, which is also kept in preferences as key_2.
        assertEquals(2, intent.getIntExtra(RBNotificationsActivity.NOTIFICATION_ID, 0));
        assertEquals("Come back", intent.getStringExtra(RBNotificationsActivity.NOTIFICATION_MESSAGE));
        assertEquals(2, ids().getInt("key_2", 0));

        notifications().ScheduleLocalNotification("Again", 30);
        // A second schedule adds its own alarm instead of replacing the first one.
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        notifications().CancelAllLocalNotifications();
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
        assertTrue(ids().getAll().isEmpty());

        notifications().ScheduleLocalNotification("Later", 10);
        controller.pause().resume();
        // Pausing and then resuming cancels the pending alarm, and the next schedule gets id 2
        // again once the stored ids are cleared.
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
        notifications().ScheduleLocalNotification("Next", 10);
        assertEquals(2, ids().getInt("key_2", 0));
    }

    @Test
    public void thePublisherPostsWhenItsAlarmFires() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications().ScheduleLocalNotification("Come back", 1);
        // Sending the PendingIntent directly runs the publisher just as the firing alarm would.
        shadowOf(alarms()).peekNextScheduledAlarm().operation.send();
        idle();
        Notification notification = shadowOf(posted()).getNotification(2);
        assertEquals("Come back", shadowOf(notification).getContentText());
        assertEquals("Solitaire_rb_app_notification_channel_suffix", notification.getChannelId());
        // Once the notification is posted, its id is removed from preferences.
        assertTrue(ids().getAll().isEmpty());
    }

    @Test
    public void thePublisherPostsNothingWithoutPermissionIdOrMessage() {
        Intent intent = new Intent(app, RBNotificationsPublisher.class)
                .putExtra("NOTIFICATION_ID", 5).putExtra("NOTIFICATION_MESSAGE", "Hello");
        // Without POST_NOTIFICATIONS granted, nothing is posted, even for a complete intent.
        new RBNotificationsPublisher().onReceive(app, intent);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted, an intent missing its id or missing its message still posts
        // nothing.
        new RBNotificationsPublisher().onReceive(app, new Intent().putExtra("NOTIFICATION_MESSAGE", "Hello"));
        new RBNotificationsPublisher().onReceive(app, new Intent().putExtra("NOTIFICATION_ID", 5));
        assertEquals(0, shadowOf(posted()).size());
        new RBNotificationsPublisher().onReceive(app, intent);
        assertEquals(1, shadowOf(posted()).size());
        // Only id 5 was posted, so nothing is filed under id 4.
        assertNull(shadowOf(posted()).getNotification(4));
    }
}
