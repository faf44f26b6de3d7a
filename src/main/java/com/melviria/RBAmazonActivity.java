/*
 * Registers the app with the Amazon ads SDK once, on the UI thread, when native code passes an app
 * key.
 */
package com.melviria;

import android.os.Bundle;

import com.amazon.device.ads.AdRegistration;

public class RBAmazonActivity extends RBFacebookActivity {

    private String              m_ads_key = null;
    private RBAmazonActivity    activity = null;

    private native void PlatformInitStatics(Class activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;

        super.onCreate(savedInstanceState);

        PlatformInitStatics(getClass());
    }


    public void AmznStartSession(final String adsKey)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key is stored before registration, so if registration throws, the error is
                // dropped and later calls do not retry.
                if(m_ads_key == null)
                {
                    m_ads_key = adsKey;
                    try {
                        AdRegistration.setAppKey(m_ads_key);
                        AdRegistration.registerApp(activity);
                    }
                    catch(Exception ex)
                    {
                        // Amazon ret. error
                    }
                }
            }
        });
    }
}
