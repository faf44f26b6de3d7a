/*
 * Nothing is put on screen; the listener hears adDisplayed and adHidden back to back.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

// Stand-in for the AppLovin SDK; see com.applovin.sdk.AppLovinSdk.
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private boolean ready = true;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            AppLovinAd ad = new AppLovinAd() {
            };
            new Handler(Looper.getMainLooper()).post(() -> {
                displayListener.adDisplayed(ad);
                displayListener.adHidden(ad);
                ready = true;
            });
        }
    }
}
