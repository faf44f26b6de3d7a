package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the service that Firebase's C++ SDK ships: it logs the forwarded message and stops.
 */
public class MessageForwardingService extends Service {
    private static final String TAG = "MessageForwardingService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Forwarded " + intent.getAction() + " " + intent.getData() + " " + intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
