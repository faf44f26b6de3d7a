package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's Logger: each call is recorded through android.util.Log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
