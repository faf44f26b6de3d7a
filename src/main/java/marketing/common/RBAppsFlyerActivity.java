package marketing.common;

import android.app.Activity;

import marketing.common.core.HCCoreApplication;

/**
 * Hands its class and the current activity to the core, which drives the SDK from there.
 */
public class RBAppsFlyerActivity {
    private HCCoreApplication application;

    public RBAppsFlyerActivity(HCCoreApplication application) {
        this.application = application;
    }

    public void onCreate() {
        PlatformInitAppsFlyer(getClass(), application.getActivity());
    }

    private native void PlatformInitAppsFlyer(Class entryClass, Activity activity);
}
