package marketing.common.chartboost.mediation;

import android.app.Activity;

import marketing.common.core.HCCoreApplication;

/**
 * Hands its class and the current activity to the core, which drives the SDK from there.
 */
public class RBChartboostActivity {
    private HCCoreApplication application;

    public RBChartboostActivity(HCCoreApplication application) {
        this.application = application;
    }

    public void onCreate() {
        PlatformInitChartboost(getClass(), application.getActivity());
    }

    private native void PlatformInitChartboost(Class entryClass, Activity activity);
}
