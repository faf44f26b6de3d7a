package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Amazon's ads registration: each call is recorded through android.util.Log.
 */
public class AdRegistration {
    private static final String TAG = "AmazonAds";

    public static void setAppKey(String appKey) {
        Log.d(TAG, "setAppKey " + appKey);
    }

    public static void registerApp(Context context) {
        Log.d(TAG, "registerApp " + context.getPackageName());
    }
}
