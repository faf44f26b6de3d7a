package com.jirbo.adcolony;

// Stand-in for the AdColony SDK; see AdColony.
public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public boolean isReady() {
        return AdColony.ready;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener adListener) {
        listener = adListener;
        return this;
    }

    /**
     * Unlike AdColony, no video appears; both listener callbacks fire in one main-looper task.
     */
    public void show() {
        if (AdColony.ready) {
            AdColony.available(false);
            shown = true;
            AdColony.main.post(() -> {
                listener.onAdColonyAdStarted(this);
                listener.onAdColonyAdAttemptFinished(this);
                AdColony.available(true);
            });
        }
    }
}
