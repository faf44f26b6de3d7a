/*
 * Declares only five of the Chartboost delegate's callbacks.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

// Stand-in for the Chartboost SDK; see Chartboost.
public abstract class ChartboostDelegate {
    public void didCacheRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }
}
