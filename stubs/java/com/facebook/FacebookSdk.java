package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK. Login completes at once through the registered callback, with a
 * token made for the asked permissions; logout clears it. A Graph request is answered on the main
 * looper from the request itself when a valid token is current, else with a login-recoverable
 * error. App events are recorded through android.util.Log. Only a test's call
 * (LoginManager.failNextLogin) has a login fail.
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("Facebook", "sdkInitialize " + context.getPackageName());
    }
}
