/*
 * Calls only write a Logcat debug line; the SDK records and uploads app events.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

// Stand-in for the Facebook SDK's app events; see com.facebook.FacebookSdk. Each call is logged.
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp");
    }

    public static void onContextStop() {
        Log.d(TAG, "onContextStop");
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "logPurchase " + purchaseAmount + " " + currency);
    }
}
