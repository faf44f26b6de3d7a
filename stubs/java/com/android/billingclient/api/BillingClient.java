/*
 * Unlike the Play Billing client, no call here checks that the connection is set up: queries,
 * flows, acknowledgements and consumptions answer the same before startConnection or after
 * endConnection, where the library answers SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for Google Play Billing (the version-4 API the app calls): an in-memory store for each
 * application. The connection succeeds and every callback arrives on the main looper. The store
 * starts empty and unpaid: no product listed, no purchase owned, a launched flow ends
 * USER_CANCELED. Only a test's own call, listProduct or payNextFlow, lists a product or has the
 * next flow paid. A paid flow delivers a PURCHASED, unacknowledged purchase that stays owned until
 * it is consumed.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final class Store {
        final Map<String, SkuDetails> products = new LinkedHashMap<>();
        // Owned purchases by token.
        final Map<String, Purchase> owned = new LinkedHashMap<>();
        boolean nextFlowPaid = false;
    }

    private static final Map<Context, Store> stores = new WeakHashMap<>();

    private static synchronized Store storeOf(Context context) {
        Context app = context.getApplicationContext();
        Store store = stores.get(app);
        if (store == null) {
            store = new Store();
            stores.put(app, store);
        }
        return store;
    }

    /** For tests only: the store lists this product. */
    public static void listProduct(Context context, SkuDetails product) {
        storeOf(context).products.put(product.getSku(), product);
    }

    /** For tests only: the next launched flow is paid. */
    public static void payNextFlow(Context context) {
        storeOf(context).nextFlowPaid = true;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build checks nothing, whereas the library's build throws when pending
         * purchases were not enabled or no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(storeOf(context), listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Store store;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Store store, PurchasesUpdatedListener listener) {
        this.store = store;
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response " + code);
    }

    /**
     * Setup always succeeds here, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails product = store.products.get(sku);
            if (product != null && product.getType().equals(params.skuType)) {
                found.add(product);
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : store.owned.values()) {
            if (store.products.get(purchase.getSkus().get(0)).getType().equals(skuType)) {
                found.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * The activity is ignored and no purchase screen is shown.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        List<Purchase> ownedOfSku = new ArrayList<>();
        for (Purchase purchase : store.owned.values()) {
            if (purchase.getSkus().contains(sku)) {
                ownedOfSku.add(purchase);
            }
        }
        if (!ownedOfSku.isEmpty()) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), ownedOfSku));
        } else if (store.nextFlowPaid) {
            store.nextFlowPaid = false;
            String token = UUID.randomUUID().toString();
            Purchase purchase = purchase(sku, token, false);
            store.owned.put(token, purchase);
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
        } else {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = store.owned.get(params.purchaseToken);
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (purchase != null) {
            store.owned.put(params.purchaseToken, purchase(purchase.getSkus().get(0), params.purchaseToken, true));
            code = BillingResponseCode.OK;
        }
        BillingResult billingResult = result(code);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = store.owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        BillingResult billingResult = result(code);
        main.post(() -> responseListener.onConsumeResponse(billingResult, params.purchaseToken));
    }

    // The original JSON is made from the purchase's fields; the signature is that JSON in Base64.
    private static Purchase purchase(String sku, String token, boolean acknowledged) {
        try {
            String json = new JSONObject()
                    .put("productId", sku)
                    .put("purchaseToken", token)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", acknowledged)
                    .toString();
            // Google Play signs the JSON with the app's licensing key instead, so checking this
            // signature against that key fails.
            return new Purchase(json, Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
