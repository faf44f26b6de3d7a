package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics: each call is recorded through android.util.Log.
 */
public class FlurryAgent {
    private static final String TAG = "Flurry";

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession");
    }

    public static void logEvent(String name) {
        Log.d(TAG, "logEvent " + name);
    }

    /**
     * The timed flag only changes the log text; in Flurry a timed event stays open until
     * endTimedEvent closes it.
     */
    public static void logEvent(String name, boolean timed) {
        Log.d(TAG, "logEvent " + name + " timed=" + timed);
    }

    public static void logEvent(String name, Map<String, String> parameters) {
        Log.d(TAG, "logEvent " + name + " " + parameters);
    }

    public static void logEvent(String name, Map<String, String> parameters, boolean timed) {
        Log.d(TAG, "logEvent " + name + " " + parameters + " timed=" + timed);
    }
}
