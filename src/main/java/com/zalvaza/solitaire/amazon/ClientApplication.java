/*
 * Acts as the application object that owns the native core and the marketing manager, creating
 * both lazily when the first activity is created and then forwarding activity lifecycle events to
 * them. It registers itself for activity lifecycle callbacks in onCreate, so every lifecycle
 * method below runs for each activity of the process. A static weak reference tracks the latest
 * created or resumed activity for getActivity, and the remaining interface methods hand out the
 * context, the core, and defaults.
 */
package com.zalvaza.solitaire.amazon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zalvaza.solitaire.amazon.managers.MarketingManager;

import core.HCCore;

import java.lang.ref.WeakReference;

import marketing.common.core.HCCoreApplication;
import marketing.common.core.HCCoreApplicationDefaults;
import marketing.common.core.HCCoreNative;

public abstract class ClientApplication extends Application implements HCCoreApplication, Application.ActivityLifecycleCallbacks {

    public static final String TAG = "Client Application";
    private HCCoreNative coreNative;
    /**
     * Static and weak so the application can report the current activity without keeping a
     * finished one alive; get() returns null once that activity has been collected.
     */
    private static WeakReference<Activity> currentActivityReference;
    protected MarketingManager marketingManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        // The marketing manager is torn down before the core, the reverse of the order in which
        // onActivityCreated creates them.
        marketingManager.onDestroy();
        coreNative.onDestroy();
        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivityCreated: " + activity.getClass().getCanonicalName());
        currentActivityReference = new WeakReference<>(activity);
        // Both null checks make creation happen once per process, on the first activity; later
        // activities only update the current-activity reference.
        if (coreNative == null) {
            coreNative = new HCCore(this);
            coreNative.onCreate();
        }
        if (marketingManager == null) {
            marketingManager = new MarketingManager(this);
            marketingManager.onCreate();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity.getClass().getCanonicalName());
        // Assumes onActivityCreated has already run for some activity, since that is the only
        // place the core and manager are assigned.
        coreNative.onStart();
        marketingManager.onStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity.getClass().getCanonicalName());
        // Resuming refreshes the reference, so after switching between activities getActivity
        // returns the one now in front.
        currentActivityReference = new WeakReference<>(activity);
        coreNative.onResume();
        marketingManager.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity.getClass().getCanonicalName());
        // Pause reaches the core and the marketing manager; stop reaches the marketing manager only.
        coreNative.onPause();
        marketingManager.onPaused();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity.getClass().getCanonicalName());
        marketingManager.onStop();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getCanonicalName());
    }

    @Override
    public Activity getActivity() {
        return currentActivityReference.get();
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public HCCoreNative getCore() {
        return coreNative;
    }

    @Override
    public void registerNotificationPublisher(Class publisher, String appName, String channelName, String channelDescription) {
        marketingManager.registerNotificationPublisher(publisher, appName, channelName, channelDescription);
    }

    @Override
    public String getApkPath(boolean obb) {
        return HCCoreApplicationDefaults.getApkPath(this, obb);
    }

    @Override
    public double getPhoneMaxScreenSize() {
        return HCCoreApplicationDefaults.getPhoneMaxScreenSize(this);
    }
}
