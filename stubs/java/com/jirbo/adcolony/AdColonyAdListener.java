package com.jirbo.adcolony;

// Stand-in for the AdColony SDK; see AdColony.
public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyAd ad);

    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
