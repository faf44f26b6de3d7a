/*
 * Only logs the event, which Chartboost's SDK reports to its service.
 */
package com.chartboost.sdk;

import android.util.Log;

/**
 * Stand-in for Chartboost's purchase analytics: each call is recorded through android.util.Log.
 */
public class Analytics {
    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price, String currency,
                                                         String productId, String purchaseData, String purchaseSignature) {
        Log.d("Chartboost", "trackInAppGooglePlayPurchaseEvent " + productId + " " + title + " " + description + " "
                + price + " " + currency + " " + purchaseData + " " + purchaseSignature);
    }
}
