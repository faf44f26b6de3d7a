/*
 * Preload fills at once without calling its listener, and show never calls the reward or click
 * listener, unlike AppLovin, which reports loading and rewards through them.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

// Stand-in for the AppLovin SDK; see com.applovin.sdk.AppLovinSdk.
public class AppLovinIncentivizedInterstitial {
    private boolean ready = false;
    private boolean closeNextEarly = false;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /** For tests only: the viewer closes the next video before its end. */
    public void closeNextEarly() {
        closeNextEarly = true;
    }

    public void preload(AppLovinAdLoadListener loadListener) {
        ready = true;
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (ready) {
            ready = false;
            boolean fullyWatched = !closeNextEarly;
            closeNextEarly = false;
            AppLovinAd ad = new AppLovinAd() {
            };
            new Handler(Looper.getMainLooper()).post(() -> {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                playbackListener.videoPlaybackEnded(ad, fullyWatched ? 100 : 40, fullyWatched);
                displayListener.adHidden(ad);
            });
        }
    }
}
