/*
 * Turns a broadcast carrying an id and message into a system notification that opens the app when
 * tapped. It first removes the stored entry for that id from a private preferences file, creates
 * the channel on Android 8 and later if needed, then posts under that id.
 */
package com.zalvaza.solitaire.amazon;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class RBNotificationsPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An id of 0 doubles as the missing value, so a broadcast without a non-zero id or a
        // message posts nothing; on Android 13 and later the notification permission must also be
        // granted.
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
        String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
        if (id != 0 && message != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)) {
            // Request code 0 makes every notification share one pending intent to the app's launch
            // activity, updated in place rather than recreated.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            SharedPreferences prefs = context.getSharedPreferences("rb_notification_ids", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Entries are keyed by prefix plus id, so id 42 removes "key_42".
            editor.remove("key_" + id);
            editor.apply();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is the app name plus a fixed suffix; the builder below passes the
            // same string to target that channel.
            String name = context.getResources().getString(R.string.app_name) + "_rb_app_notification_channel_suffix";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = notificationManager.getNotificationChannel(name);
                if (channel == null) {
                    channel = new NotificationChannel(name, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                    String description = context.getString(R.string.channel_description);
                    channel.setDescription(description);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            Notification notification = new NotificationCompat.Builder(context, name)
                    .setSmallIcon(R.drawable.status_bar_icon)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .build();

            // Using the broadcast's id means a second broadcast with the same id replaces the
            // shown notification instead of adding another.
            notificationManager.notify(id, notification);
        }
    }
}
