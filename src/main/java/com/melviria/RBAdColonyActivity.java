/*
 * Adds AdColony rewarded video ads on top of the base activity and reports each finished play to
 * native code through PlayEnds. InitializeAdColony configures the SDK once on the UI thread and
 * subscribes to availability changes, which feed m_ads_available. Pause and resume reach the SDK
 * only after that setup.
 */
package com.melviria;

import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class RBAdColonyActivity extends RBUpsightActivity implements AdColonyAdAvailabilityListener, AdColonyAdListener {

    private boolean m_initialized = false;
    /**
     * Holds the latest availability report, whichever zone it came from.
     */
    private boolean m_ads_available = false;

    private native void PlayEnds(boolean success);
    private native void PlatformInitStatistics(Class activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformInitStatistics(getClass());
    }

    @Override
    protected void onResume() {
        if(m_initialized)
            AdColony.resume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        if(m_initialized)
            AdColony.pause();
        super.onPause();
    }

    /**
     * Guarded by m_initialized, so repeated calls neither reconfigure the SDK nor add a second
     * listener.
     */
    private void InitializeOnUIThread(String app_version, String adcid, String service_token)
    {
        if(!m_initialized) {
            AdColony.configure(this, app_version, adcid, service_token);
            AdColony.addAdAvailabilityListener(this);
            m_initialized = true;
        }
    }

    public void InitializeAdColony(final String app_version, final String adcid, final String service_token)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InitializeOnUIThread(app_version, adcid, service_token);
            }
        });
    }

    public boolean CanPlayAdColony()
    {

        return m_ads_available;
    }

    /**
     * Does nothing when no ad is available or the video is not ready, and in that case PlayEnds is
     * not called.
     */
    public void PlayAdColony()
    {
        if(CanPlayAdColony())
        {
            AdColonyVideoAd vad = new AdColonyVideoAd();
            if(vad.isReady())
            {
                vad.withListener(this);
                vad.show();
            }
        }
    }

    // Callbacks
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        m_ads_available = available;
    }
    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
    }
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        boolean result = false;
        // Counts as success only when the ad was shown and was neither cancelled nor skipped.
        if(adColonyAd.shown() && !adColonyAd.canceled() && !adColonyAd.skipped()) {
            result = true;
        }
        PlayEnds(result);
    }
}
