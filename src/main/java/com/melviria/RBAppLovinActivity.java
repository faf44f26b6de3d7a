/*
 * Adds AppLovin rewarded videos and interstitials and reports their outcome to native code.
 * InitAppLovin runs once on the UI thread: it starts the SDK, preloads a video and creates the
 * interstitial. The readiness checks return false until that setup has run.
 */
package com.melviria;

import android.os.Bundle;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class RBAppLovinActivity extends RBUnityAdsActivity {

    private boolean     initialized = false;
    private RBAppLovinActivity    activity = null;

    private boolean                             m_video_complete_view = false;
    private AppLovinIncentivizedInterstitial    m_video = null;
    private AppLovinInterstitialAdDialog        m_interstitial = null;

    /**
     * Reuses one video object and preloads the next ad into it. Called at setup and after each
     * video closes.
     */
    private void DownloadVideo()
    {
        if(m_video==null)
            m_video = AppLovinIncentivizedInterstitial.create(activity);
        m_video.preload(null);
    }

    private native void PlatformInitAppLovin(Class activity);
    private native void VideoComplete(boolean completed);
    private native void InterstitialFinished(boolean completed);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;

        super.onCreate(savedInstanceState);

        PlatformInitAppLovin(getClass());
    }

    public void InitAppLovin()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!initialized)
                {
                    AppLovinSdk.initializeSdk(activity);

                    DownloadVideo();

                    m_interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
                    m_interstitial.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        public void adDisplayed(AppLovinAd ad) {}
                        public void adHidden(AppLovinAd ad) {
                            // Reported as finished whenever the interstitial closes, however it
                            // was closed.
                            InterstitialFinished(true);
                        }
                    });

                    initialized = true;
                }
            }
        });
    }

    public boolean CanPlayVideoAppLovin() {
        // The initialized check comes first, so m_video and m_interstitial are not touched before
        // setup has created them.
        return initialized && m_video.isAdReadyToDisplay();
    }
    public boolean CanShowBannerAppLovin() {
        return initialized && m_interstitial.isAdReadyToDisplay();
    }

    public void PlayVideoAppLovin()
    {
        if( CanPlayVideoAppLovin() ) {
            // Reset for each play, so an earlier full view cannot count for this one.
            m_video_complete_view = false;
            m_video.show(activity, null, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    m_video_complete_view = false;
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    // fullyWatched reports whether the video was watched to the end. adHidden
                    // below reports it.
                    m_video_complete_view = fullyWatched;
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {}

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Starts loading the next video before reporting, so another video is already
                    // loading when native code hears the result.
                    DownloadVideo();
                    VideoComplete(m_video_complete_view);
                }
            }, null);
        }
    }

    public void ShowBannerAppLovin()
    {
        if( initialized ) {
            // Shown without a readiness check; CanShowBannerAppLovin is the separate check.
            m_interstitial.show();
        }
    }
}
