package google.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import marketing.common.core.HCCoreApplication;
import marketing.common.notifications.HCNotificationsActivity;

/**
 * Local notifications for the core: each one is an alarm to the registered publisher, whose id is
 * kept in "rb_notification_ids" until it is cancelled or the publisher posts it.
 */
public class RBNotificationsActivity implements HCNotificationsActivity {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

    private HCCoreApplication application;
    private int notification_id = 1;
    private Class notification_publisher = null;

    public RBNotificationsActivity(HCCoreApplication application) {
        this.application = application;
    }

    private native void PlatformInitNotifications(Class entryClass);

    private void cancelScheduledNotifications() {
        if (notification_publisher != null) {
            Context context = application.getContext();
            // Cancelling needs an intent of the same publisher class and the request code used when
            // scheduling, which is the stored id.
            Intent intent = new Intent(context, notification_publisher);
            SharedPreferences notification_ids = context.getSharedPreferences("rb_notification_ids", Context.MODE_PRIVATE);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (String key : notification_ids.getAll().keySet()) {
                int id = notification_ids.getInt(key, 0);
                alarm.cancel(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            notification_ids.edit().clear().commit();
        }
    }

    private void saveNotificationId(int id) {
        SharedPreferences notification_ids = application.getContext().getSharedPreferences("rb_notification_ids", Context.MODE_PRIVATE);
        notification_ids.edit().putInt("key_" + id, id).commit();
    }

    ///------------ public interface -------------

    public void CancelAllLocalNotifications() {
        cancelScheduledNotifications();
        ((NotificationManager) application.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public void ScheduleLocalNotification(String message, long time_relative_to_now) {
        if (notification_publisher != null) {
            Context context = application.getContext();
            Intent notificationIntent = new Intent(context, notification_publisher);
            notificationIntent.putExtra(NOTIFICATION_ID, ++notification_id);
            notificationIntent.putExtra(NOTIFICATION_MESSAGE, message);
            // The id doubles as the request code, keeping each alarm's PendingIntent distinct.
            PendingIntent pending_intent = PendingIntent.getBroadcast(context, notification_id, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            saveNotificationId(notification_id);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * time_relative_to_now, pending_intent);
        } else {
            Log.w("rb-app", "Local notifications: can't schedule without registered notifications publisher.");
        }
    }

    // ----------- lifecycle -----------

    @Override
    public void onCreate() {
        PlatformInitNotifications(getClass());
    }

    @Override
    public void onResume() {
        // Alarms and stored ids are cleared before the counter is reset, so reused ids cannot
        // collide with live alarms.
        CancelAllLocalNotifications();
        notification_id = 1;
    }

    @Override
    public void registerNotificationPublisher(Class publisher, String appName, String channelName, String channelDescription) {
        // The publisher builds its channel from the app's resources, so only its class is kept.
        notification_publisher = publisher;
    }
}
