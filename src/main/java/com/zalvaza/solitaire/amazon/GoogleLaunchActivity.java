/*
 * Extends the launch activity to register the notification broadcast receiver with the app's name
 * and channel strings after setup, and passes new intents to the application.
 */
package com.zalvaza.solitaire.amazon;

import android.content.Intent;
import android.os.Bundle;

public class GoogleLaunchActivity extends LaunchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application.registerNotificationPublisher(RBNotificationsPublisher.class, getString(R.string.app_name), getString(R.string.channel_name), getString(R.string.channel_description));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        application.onNewIntent(intent);
    }
}
