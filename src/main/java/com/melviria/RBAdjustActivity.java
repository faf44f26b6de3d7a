/*
 * Starts Adjust attribution tracking once native code supplies an app token, and from then on
 * forwards pause and resume to it. A non-null m_token marks that the session has started.
 */
package com.melviria;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class RBAdjustActivity extends RBAmazonActivity {
    private String              m_token = null;
    private RBAdjustActivity    activity = null;

    private native void PlatformInitStatics(Class activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;

        super.onCreate(savedInstanceState);

        PlatformInitStatics(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(m_token != null) {
            Adjust.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(m_token != null) {
            Adjust.onResume();
        }
    }

    public void AdjustStartSession(final String adjust_token)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first token is used, and later calls do nothing. Adjust.onResume
                // follows at once because this activity's own onResume forwards to Adjust only
                // once m_token is set, and it may already have run.
                if(m_token == null)
                {
                    m_token = adjust_token;
                    AdjustConfig config = new AdjustConfig(activity, m_token, AdjustConfig.ENVIRONMENT_PRODUCTION);
                    Adjust.onCreate(config);
                    Adjust.onResume();
                }
            }
        });
    }
}
