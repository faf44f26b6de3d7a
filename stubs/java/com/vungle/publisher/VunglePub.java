package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Vungle SDK: a network that fills. Init caches an ad and tells the listeners it
 * is playable; playing it plays it through at once with the callbacks of a fully watched video,
 * and once it has played the next is playable; with nothing playable, playAd does nothing.
 * Callbacks arrive on the main looper.
 */
public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private static final int VIDEO_MILLIS = 30000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playable = false;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        Log.d("Vungle", "init " + appId);
        listeners.clear();
        setPlayable(true);
    }

    public void addEventListeners(EventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (playable) {
            main.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onAdStart();
                    listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                    listener.onAdEnd(false);
                }
                setPlayable(true);
            });
            setPlayable(false);
        }
    }

    private void setPlayable(boolean isPlayable) {
        playable = isPlayable;
        main.post(() -> {
            for (EventListener listener : listeners) {
                listener.onAdPlayableChanged(isPlayable);
            }
        });
    }

    public void onPause() {
        Log.d("Vungle", "onPause");
    }

    public void onResume() {
        Log.d("Vungle", "onResume");
    }
}
