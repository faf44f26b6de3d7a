// Stand-in for Google Play Billing (the version-4 API the app calls); see BillingClient.
package com.android.billingclient.api;

/**
 * Its own builder: newBuilder, the setter and build all give the same object.
 */
public final class BillingFlowParams {
    SkuDetails skuDetails;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
