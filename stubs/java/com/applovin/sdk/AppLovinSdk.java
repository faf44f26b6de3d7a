package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK: a network that fills. A preloaded video, and an interstitial from
 * the moment it is created, are ready; showing a ready ad plays it through at once on the main
 * looper with the callbacks of a fully watched ad. Then the video is no longer ready until it is
 * preloaded again, and the interstitial is ready again; with nothing ready a show does nothing.
 */
public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    public static void initializeSdk(Context context) {
        Log.d("AppLovin", "initializeSdk " + context.getPackageName());
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }
}
