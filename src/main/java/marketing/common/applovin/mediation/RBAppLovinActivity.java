package marketing.common.applovin.mediation;

import android.app.Activity;

import marketing.common.core.HCCoreApplication;

/**
 * Hands its class and the current activity to the core, which drives the SDK from there.
 */
public class RBAppLovinActivity {
    private HCCoreApplication application;

    public RBAppLovinActivity(HCCoreApplication application) {
        this.application = application;
    }

    public void onCreate() {
        PlatformInitAppLovin(getClass(), application.getActivity());
    }

    private native void PlatformInitAppLovin(Class entryClass, Activity activity);
}
