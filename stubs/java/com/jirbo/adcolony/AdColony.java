package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdColony SDK: a network that fills. Configuring a zone makes a video ready and
 * tells the availability listeners on the main looper; showing it plays it through at once, and
 * once it has played the next is ready and the listeners are told; with nothing ready a show does
 * nothing.
 */
public class AdColony {
    static final Handler main = new Handler(Looper.getMainLooper());
    static boolean ready = false;
    private static String zone = null;
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        Log.d("AdColony", "configure " + appId + " " + clientOptions);
        listeners.clear();
        zone = zoneIds.length > 0 ? zoneIds[0] : null;
        available(zone != null);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        listeners.add(listener);
    }

    static void available(boolean available) {
        ready = available;
        main.post(() -> {
            for (AdColonyAdAvailabilityListener listener : listeners) {
                listener.onAdColonyAdAvailabilityChange(available, zone);
            }
        });
    }

    public static void resume(Activity activity) {
        Log.d("AdColony", "resume");
    }

    public static void pause() {
        Log.d("AdColony", "pause");
    }
}
