/*
 * Holds only the token and environment; the context argument is ignored, unlike the Adjust SDK,
 * which keeps it.
 */
package com.adjust.sdk;

import android.content.Context;

// Stand-in for the Adjust SDK; see Adjust.
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    @Override
    public String toString() {
        return appToken + " (" + environment + ")";
    }
}
