/*
 * Defines what a host must provide so shared code can reach its context, activity, native core and
 * notification channel setup. The two default methods delegate to HCCoreApplicationDefaults, and
 * implementers may override them.
 */
package marketing.common.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface HCCoreApplication {
    Context getContext();

    Activity getActivity();

    void onNewIntent(Intent intent);

    HCCoreNative getCore();
    void registerNotificationPublisher(Class<?> publisher, String appName, String channelName, String channelDescription);

    default String getApkPath(boolean obb) {
        return HCCoreApplicationDefaults.getApkPath(this, obb);
    }

    default double getPhoneMaxScreenSize() {
        return HCCoreApplicationDefaults.getPhoneMaxScreenSize(this);
    }
}
