// Stand-in for Google Play Billing (the version-4 API the app calls); see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/**
 * Its own builder: newBuilder, the setters and build all give the same object.
 */
public final class SkuDetailsParams {
    String skuType;
    List<String> skus;

    public static SkuDetailsParams newBuilder() {
        return new SkuDetailsParams();
    }

    public SkuDetailsParams setType(String skuType) {
        this.skuType = skuType;
        return this;
    }

    public SkuDetailsParams setSkusList(List<String> skus) {
        this.skus = skus;
        return this;
    }

    public SkuDetailsParams build() {
        return this;
    }
}
