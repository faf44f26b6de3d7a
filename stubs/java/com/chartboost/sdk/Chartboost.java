package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK: a network that fills. Caching makes an ad ready (a rewarded
 * video tells the delegate); showing a ready ad plays it through at once with the callbacks of a
 * fully watched ad, and then it is no longer ready; with nothing ready a show does nothing. Each
 * start begins with nothing cached. Lifecycle calls are recorded through android.util.Log.
 */
public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate = null;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId " + appId + " " + appSignature);
        interstitials.clear();
        rewardedVideos.clear();
    }

    public static void setShouldHideSystemUI(boolean hide) {
        Log.d(TAG, "setShouldHideSystemUI " + hide);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheInterstitial(String location) {
        interstitials.add(location);
    }

    public static void cacheRewardedVideo(String location) {
        rewardedVideos.add(location);
        main.post(() -> delegate.didCacheRewardedVideo(location));
    }

    public static void showInterstitial(String location) {
        if (interstitials.remove(location)) {
            main.post(() -> delegate.didDismissInterstitial(location));
        }
    }

    public static void showRewardedVideo(String location) {
        if (rewardedVideos.remove(location)) {
            main.post(() -> {
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
            });
        }
    }

    /** An ad is played through at once, so none is ever on screen to take the back press. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }
}
