/*
 * Connects the Google Play Billing client to a native layer through JNI methods and keeps the
 * purchase state in between. The client is built on the first onResume. onBillingInitializedFlow
 * does its work only when the client is connected and OnPlatformCreated has run, so whichever of
 * the two happens last starts it. Purchases from queries and from the purchase flow go through
 * parsePurchasesListOnResponse and processPurchases. There each one is stored under its signature
 * and token and passed to native PurchaseComplete. The native side later calls FinishPurchase with
 * the signature, which consumes or acknowledges the token, and the billing responses then clear
 * the stored entries. operationInProgress lets only one purchase flow or purchase query run at a
 * time, and needActualizeSubscriptions makes the next processed list report subscriptions that are
 * no longer active.
 */
package google.purchases;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.chartboost.sdk.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import marketing.common.core.HCCoreApplication;

/**
 * One instance is passed as the listener to every billing call, so setup, purchase, SKU detail,
 * acknowledge and consume results all come back to these methods and share the fields below.
 */
public class RBPurchaseActivity implements HCPurchaseActivity, HCPurchaseManagerGoogle, PurchasesUpdatedListener, 
    BillingClientStateListener, PurchasesResponseListener, SkuDetailsResponseListener, 
    AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    private static final String TAG = "RBPurchaseActivity";

    /**
     * Record of one purchased sku while it waits for FinishPurchase; it is keyed by signature in
     * signatureToData and reached from its token through tokenToSignature.
     */
    private class PurchaseData {
        public String sku;
        public String token;
        public String signature;
        public String data;
        public boolean isConsumable;
        public boolean isAknowledged;

        public PurchaseData(final String _sku, final String _token, final String _signature, 
                final String _data, final boolean _isAknowledged) {
            sku = _sku;
            token = _token;
            signature = _signature;
            data = _data;
            // Consumability is fixed when the record is built by asking the native IsConsumable,
            // so the native side must be able to answer during processPurchases; isAknowledged
            // keeps the Purchase state from that moment.
            isConsumable = IsConsumable(_sku);
            isAknowledged = _isAknowledged;
        }
    }

    /**
     * Called with this class and the manager name "google" in onResume before the billing client
     * exists, so native setup comes before any billing callback.
     */
    private native void PurchaseInit(Class<?> _obj, String manager);

    private native void SubscriptionInit(Class<?> _obj);

    /**
     * Receives status true with "OK" for each purchased sku, or false with null signature, token
     * and data when StartPurchase is refused or a subscription is found inactive.
     */
    private native void PurchaseComplete(String skuName, String signature, String token, String data, boolean status, String error_text);

    private native void SetFlagNeedCheckSubscription();

    private native String getNoItemsRestored();

    private native void GetInfoData(String _productId, String _title, String _description, String _price, double _value, String _currency);

    private native void GetInfoComplete();

    /**
     * Reports a token whose acknowledge or consume attempt failed, together with its undecorated
     * sku.
     */
    private native void ProcessPurchaseWithAcknowledgingFault(String _skuName, final String token);

    // Public
    public native boolean IsConsumable(String skuName);

    private HCCoreApplication application;

    private BillingClient billingClient;

    private boolean operationInProgress;

    /**
     * Both maps index the purchases not yet finished: entries are added in processPurchases and
     * removed after a successful consume, after an acknowledge result, or in FinishPurchase for an
     * already acknowledged item.
     */
    private Map<String, String> tokenToSignature;
    private Map<String, PurchaseData> signatureToData;

    /**
     * Keyed by undecorated sku name and filled from onSkuDetailsResponse; StartPurchase can launch
     * a flow only for names found here, and analytics reporting also reads it.
     */
    private Map<String, SkuDetails> skusDetailList;

    // not yet consumed purchases
    private Set<String> consumingPurchases;
    /**
     * Tokens whose acknowledge call is outstanding; the acknowledge callback carries no token, so
     * its result is applied to every token in this set.
     */
    private Set<String> purchasesForAcknowledging;
    
    // flag to enable alert dialog that will be shown if there is no purchase to be restored
    // the flag must be set before restorePurchases to work properly
    private boolean needShowNoRestore;

    // All subscription skus
    private List<String> subscriptionSkus;

    /**
     * Set only by OnPlatformCreated and checked by isBillingReady, so no query or consume happens
     * before the native side reports it is ready.
     */
    private boolean areNativePartsInitialized;

    /**
     * Set by TryCheckSubscriptions once a SUBS query has started, and read and reset by the next
     * processPurchases run, which also uses this field as its lock.
     */
    private Boolean needActualizeSubscriptions;

    /**
     * Called both from a successful setup and from OnPlatformCreated; the readiness check makes
     * the earlier caller return, so the work runs once both are true and again after each later
     * successful setup.
     */
    private void onBillingInitializedFlow() {
        if (!isBillingReady()) {
            return;
        }
        // reload tokens whose consumption has not finished yet
        getNotConsumedPurchases();

        // Consumption is retried before the purchase query so tokens left from an interrupted
        // consume, including those just loaded from preferences, are not left pending.
        startConsumerization();
        SetFlagNeedCheckSubscription();

        // Only one-time products are queried here; subscriptions are queried through
        // TryCheckSubscriptions.
        queryPurchases(BillingClient.SkuType.INAPP);
    }

    /**
     * No billing objects are created here; the client is built on the first onResume, and until
     * then billingClient stays null.
     */
    public RBPurchaseActivity(HCCoreApplication _application) {
        application = _application;

        billingClient = null;

        needShowNoRestore = false;

        skusDetailList = new HashMap<String, SkuDetails> ();

        consumingPurchases = new TreeSet<String>();
        purchasesForAcknowledging = new TreeSet<String>();

        subscriptionSkus = new ArrayList<String> ();

        signatureToData = new HashMap<String, PurchaseData>();
        tokenToSignature = new TreeMap<String, String>();

        operationInProgress = false;

        areNativePartsInitialized = false;
        needActualizeSubscriptions = false;
    }

    //-----------------------------------------------
    // Billing Client Lifecycle
    //-----------------------------------------------
    @Override
    public void onResume(){
        // Building only when null keeps one client and one connection across repeated onResume
        // calls.
        if (billingClient == null){
            PurchaseInit(getClass(), "google");
            SubscriptionInit(getClass());
            billingClient = BillingClient.newBuilder(application.getActivity().getApplication())
                .setListener(this)
                .enablePendingPurchases()
                .build();
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
        // On later resumes with billing ready, only the native subscription-check flag is raised;
        // no query is started from here.
        if (isBillingReady()){
            SetFlagNeedCheckSubscription();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "ON_DESTROY");
        // The connection is closed only while the client reports it is ready.
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Only an OK setup continues to onBillingInitializedFlow; any other code is shown once as
        // a short toast, and the connection is not restarted from here.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            onBillingInitializedFlow();
        }
        else{
            Toast.makeText(application.getContext(), "onBillingSetupFinished: " + responseCode + " " + debugMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Try to restart the connection right away
        Log.d(TAG, "onBillingServiceDisconnected");
        Log.d(TAG, "BillingClient: Start connection...");
        // Reconnecting leads to another onBillingSetupFinished, which runs
        // onBillingInitializedFlow again when the result is OK.
        billingClient.startConnection(this);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d(TAG, "onConsumeResponse: responseCode - " + billingResult.getResponseCode() 
            + ", debugMessage - " + billingResult.getDebugMessage());
        // On OK, every waiting token is removed from both maps and the set is emptied, because one
        // callback stands for all acknowledge calls in flight.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Acknowledging has finished with success.");
            for(String token : purchasesForAcknowledging) {
                String signature = tokenToSignature.get(token);
                if (signature != null) {
                    signatureToData.remove(signature);
                }
                tokenToSignature.remove(token);
            }
            purchasesForAcknowledging.clear();
        }
        else {
            // On failure, each token that still has data is reported to native and removed from
            // the maps; the set is not cleared, but later lookups find no data for these tokens,
            // so they are not reported twice.
            for(String token : purchasesForAcknowledging) {
                String signature = tokenToSignature.get(token);
                if (signatureToData.containsKey(signature)){
                    PurchaseData data = signatureToData.get(signature);
                    ProcessPurchaseWithAcknowledgingFault(data.sku, token);
                    signatureToData.remove(signature);
                    tokenToSignature.remove(token);
                }
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        parsePurchasesListOnResponse(billingResult, purchases, "onQueryPurchasesResponse");
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String token) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onConsumeResponse: responseCode - " + responseCode 
            + ", debugMessage - " + billingResult.getDebugMessage());

        // A token restored from preferences may have no map entry yet, so signature can be null;
        // the containsKey checks below then skip the native report.
        String signature = tokenToSignature.get(token);

        switch (responseCode) {
            // Only an OK result removes the token from the persisted set, so any other outcome
            // leaves it to be retried by startConsumerization on the next initialization.
            case BillingClient.BillingResponseCode.OK:
                // consuming from Google Play has finished
                synchronized (consumingPurchases) {
                    consumingPurchases.remove(token);
                    saveConsumingState();
                }
                // remove from purchase data
                signatureToData.remove(signature);
                tokenToSignature.remove(token);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                // The map entries are kept here, unlike the OK case, so the purchase stays known
                // after the fault is reported.
                if (signatureToData.containsKey(signature)){
                    PurchaseData data = signatureToData.get(signature);
                    ProcessPurchaseWithAcknowledgingFault(data.sku, token);
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // the token stays in consumingPurchases and is retried from startConsumerization
                break;
            default:
                Log.d(TAG, "onConsumeResponse: some errors. Nothing to process. All future activities will be blocked while resolving issue.");
                if (signatureToData.containsKey(signature)){
                    PurchaseData data = signatureToData.get(signature);
                    ProcessPurchaseWithAcknowledgingFault(data.sku, token);
                }
                break;
        }
    }

    //-----------------------------------------------
    // Purchases
    //-----------------------------------------------
    // SkuType.INAPP for one-time purchases
    // SkuType.SUBS for subscription
    private boolean isBillingReady(){
        // All three conditions are needed: a built client, a live connection, and an initialized
        // native side.
        return (billingClient != null && billingClient.isReady() && areNativePartsInitialized);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        parsePurchasesListOnResponse(billingResult, purchases, "onPurchasesUpdated");
    }

    /**
     * Asynchronous; the result arrives in onQueryPurchasesResponse, which this class implements.
     */
    private void queryPurchases(String purchaseType) {
        if (!isBillingReady()) {
            return;
        }
        Log.d(TAG, "queryPurchases: " + purchaseType);
        billingClient.queryPurchasesAsync(purchaseType, this);
    }

    /**
     * Shared handler for purchase query results and purchase flow updates; methodName only labels
     * the log lines.
     */
    private void parsePurchasesListOnResponse(BillingResult billingResult, List<Purchase> purchases, String methodName) {
        if (billingResult == null) {
            Log.wtf(TAG, methodName + ": null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, methodName + ": responseCode - " + responseCode 
            + ", debugMessage - " + debugMessage);

        // The "nothing restored" alert is shown when a requested restore query fails, or when it
        // succeeds with no purchase.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            tryShowNoItemRestoredAlert(false);
        }
        // Cleared for every response code, including purchase-flow results delivered through
        // onPurchasesUpdated; this is what unblocks StartPurchase and restorePurchasesPowerfully.
        // It is cleared before the response is handled, so the restore that ITEM_ALREADY_OWNED
        // starts is not refused as a running operation.
        operationInProgress = false;

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // success means a non-empty list, so a requested restore that returns OK with no
                // purchases still shows the alert; for example, RestorePurchases followed by an
                // OK, empty result shows the dialog once and clears the flag.
                tryShowNoItemRestoredAlert(purchases != null && !purchases.isEmpty());
                if (purchases == null) {
                    Log.d(TAG, methodName + ": null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, methodName + ": User canceled the purchase");
                break;
            // Each owned sku starts restoreOnly; the first call sets operationInProgress, so with
            // two owned skus the second restore is refused until the first query's response clears
            // the flag.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, methodName + ": The user already owns this item");
                if (purchases != null) {
                    Log.d(TAG, methodName + ": " + purchases.size() + " purchase(s)");
                    for (Purchase purchase : purchases) {
                        List<String> skus = purchase.getSkus();
                        for (String sku : skus) {
                            String skuName = undecorate(sku);
                            restoreOnly(skuName);
                        }
                    }
                }
                break;
            // A general error is taken as a failure of the outstanding acknowledgements: each
            // token that still has data is reported to native and removed from the maps.
            case BillingClient.BillingResponseCode.ERROR:
                if (!purchasesForAcknowledging.isEmpty()){
                    for(String token : purchasesForAcknowledging) {
                        String signature = tokenToSignature.get(token);
                        if (signatureToData.containsKey(signature)){
                            PurchaseData data = signatureToData.get(signature);
                            ProcessPurchaseWithAcknowledgingFault(data.sku, token);
                            signatureToData.remove(signature);
                            tokenToSignature.remove(token);
                        }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, methodName + ": Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
        }
    }

    //-----------------------------------------------
    // API calls
    //-----------------------------------------------
    private void querySkuDetails(String skuType, List<String> skuNames) {
        // Asynchronous lookup of prices and titles; the skuNames must be full package-prefixed
        // ids, as GetProductsInfo builds them, and the result arrives in onSkuDetailsResponse.
        if (!isBillingReady()) {
            Log.d(TAG, "querySkuDetails: : billing system has not initialized yet");
            return;
        }
        Log.d(TAG, "querySkuDetails: request of skus");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setType(skuType)
            .setSkusList(skuNames).build();
        Log.i(TAG, "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Every branch ends in GetInfoComplete, so the native side gets one completion per query, even
     * on error or a null list; GetProductsInfo can start two queries and so produce two
     * completions.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    GetInfoComplete();
                    Log.e(TAG, "onSkuDetailsResponse: " +
                            "Found null SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.");
                } else {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Details are stored under the undecorated name, which is the key
                        // StartPurchase and reportChartboostInApp use.
                        String skuName = undecorate(skuDetails.getSku());
                        skusDetailList.put(skuName, skuDetails);
                        // The numeric price is micros divided by a million: 1990000 micros gives
                        // 1.99, while getPrice passes the formatted text as is.
                        GetInfoData(skuName, skuDetails.getTitle(), skuDetails.getDescription(),
                                skuDetails.getPrice(), skuDetails.getPriceAmountMicros() / 1000000.0,
                                skuDetails.getPriceCurrencyCode());
                    }
                    GetInfoComplete();
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                GetInfoComplete();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                GetInfoComplete();
                break;
            // These response codes are not expected.
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                GetInfoComplete();
        }
    }

    /**
     * Only purchases in PURCHASED state are stored and reported; pending ones are skipped until a
     * later update or query returns them as purchased.
     */
    private void processPurchases(List<Purchase> purchaseList) {
        List<String> activeSubscriptions = new ArrayList<String> ();
        if (purchaseList != null) {
            Log.d(TAG, "processPurchases: " + purchaseList.size() + " purchase(s)");
            for (Purchase purchase : purchaseList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String signature = purchase.getSignature();
                    String token = purchase.getPurchaseToken();
                    List<String> skus = purchase.getSkus();
                    for (String sku : skus) {
                        String skuName = undecorate(sku);
                        String data = purchase.getOriginalJson();
                        PurchaseData purchaseData = new PurchaseData(skuName, token, signature, data, purchase.isAcknowledged());

                        // store purchase in memory
                        signatureToData.put(signature, purchaseData);
                        tokenToSignature.put(token, signature);
                        
                        reportChartboostInApp(skuName, data, signature);

                        PurchaseComplete(skuName, signature, token, data, true, "OK");
                        
                        //We get information about all active subscriptions
                        for(String id : subscriptionSkus) {
                            // Subscription ids are full package-prefixed names, and the sku from
                            // Purchase is also full, so a matching id collects that sku as active.
                            if (id.contains(sku)) {
                                activeSubscriptions.add(sku);
                            }
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }
        // When a subscription check is pending, every configured subscription missing from this
        // list is reported to native as a failed purchase under its undecorated name, and the flag
        // is then reset so this runs once per check.
        synchronized (needActualizeSubscriptions) {
            if (needActualizeSubscriptions) {
                Log.d(TAG, "Actualize all subscriptions");
                for(String id: subscriptionSkus) {
                    if (!activeSubscriptions.contains(id)){
                        Log.d(TAG, "Bring to a stop " + id);
                        String skuName = undecorate(id);
                        PurchaseComplete(skuName, null, null, null, false, "Subscription with sku '" + 
                            skuName + "' had not been found in a list of the active subscriptions.");
                    }
                }
                needActualizeSubscriptions = false;
            }
        }
        
        // Only logs counts; no state changes here.
        if (purchaseList != null){
            logAcknowledgementStatus(purchaseList);
        }
    }
    /**
     * needShowNoRestore applies to one response only: it is reset whether or not the alert is
     * shown.
     */
    private void tryShowNoItemRestoredAlert(boolean success){
        if (needShowNoRestore && !success){
            showNoItemsRestored();
        }
        needShowNoRestore = false;
    }
    private void logAcknowledgementStatus(List<Purchase> purchaseList) {
        // For example, a list with two acknowledged purchases and one not yet acknowledged logs
        // acknowledged=2 unacknowledged=1.
        int acknowledgedCounter = 0;
        int unacknowledgedCounter = 0;
        for (Purchase purchase : purchaseList) {
            if (purchase.isAcknowledged()) {
                acknowledgedCounter++;
            } else {
                unacknowledgedCounter++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCounter +
                " unacknowledged=" + unacknowledgedCounter);
    }

    //-----------------------------------------------
    // Not consumed purchases
    //-----------------------------------------------
    private void getNotConsumedPurchases() {
        // Reads the token set that saveConsumingState writes under "to_consume" in the private
        // "gpb" preferences and merges it into the set held in memory.
        SharedPreferences pref = application.getContext().getSharedPreferences("gpb", Context.MODE_PRIVATE);
        if(pref.contains("to_consume")) {
            // get stored purchases to standby status
            // needed if reset happened when item was being consumed
            consumingPurchases.addAll(pref.getStringSet("to_consume", consumingPurchases));
        }
    }

    //-----------------------------------------------
    // Consumption
    //-----------------------------------------------
    private void acknowledgePurchase(final String token) {
        // Asynchronous; the result comes to onAcknowledgePurchaseResponse, which matches it to the
        // tokens held in purchasesForAcknowledging.
        Log.d(TAG, "acknowledgePurchase");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
    }

    /**
     * Returns false without querying when billing is not ready or another operation is running;
     * true means only that a query started, not that anything was restored.
     */
    private boolean restorePurchasesPowerfully(boolean notifyResult, boolean forced, final String skuID, String purchaseType) {
        if (!isBillingReady()){
            return false;
        }

        if (operationInProgress) {
            Log.w(TAG, "restorePurchasesPowerfully: operation in progress");
            return false;
        }
        // Cleared again in parsePurchasesListOnResponse when the query answers, whatever the
        // response code.
        operationInProgress = true;

        needShowNoRestore = notifyResult;
        queryPurchases(purchaseType);

        return true;
    }

    private String undecorate(String p_sku) {
        // Strips the package name and the dot after it: with package "a.b" (length 3), "a.b.gems"
        // gives substring(4), which is "gems".
        return p_sku.substring(application.getContext().getPackageName().length() + 1);
    }

    private String decorate(String p_sku) {
        // Inverse of undecorate: "gems" with package "a.b" becomes "a.b.gems", the form Google
        // Play and subscriptionSkus use.
        return (application.getContext().getPackageName() + "." + p_sku);
    }

    //-----------------------------------------------
    // Consumerization
    //-----------------------------------------------

    private void startConsumerization() {
        // The lock is held while every consume call is issued; tokens stay in the set until their
        // OK response removes them.
        synchronized (consumingPurchases) {
            Iterator<String> iter = consumingPurchases.iterator();
            while (iter.hasNext()) {
                consumePurchase(iter.next());
            }
        }
    }

    private void consumePurchase(final String token) {
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build();
        // Asynchronous; onConsumeResponse receives this token back and uses it to find the stored
        // signature.
        billingClient.consumeAsync(consumeParams, this);
    }

    private void saveConsumingState() {
        synchronized (consumingPurchases) {
            // Overwrites the stored set with the current one and writes synchronously with commit,
            // so an interrupted consume can be resumed after a restart.
            SharedPreferences pref = application.getContext().getSharedPreferences("gpb", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putStringSet("to_consume", consumingPurchases);
            prefEditor.commit();
        }
    }

    private void reportChartboostInApp(String p_skuName, String p_data, String p_signature){
        // google play purchase with chartboost validation
        SkuDetails skuDetails = null;
        // Reporting needs sku details already fetched by GetProductsInfo; without them the
        // purchase is not reported, but processing goes on.
        synchronized (skusDetailList){
            skuDetails = skusDetailList.get(p_skuName);
        }
        if (skuDetails != null){
            // Any exception from the analytics call is printed and swallowed, so it cannot stop
            // the PurchaseComplete call that follows.
            try {
                Analytics.trackInAppGooglePlayPurchaseEvent(
                    skuDetails.getTitle(), 
                    skuDetails.getDescription(),
                    skuDetails.getPrice(), 
                    skuDetails.getPriceCurrencyCode(),
                    skuDetails.getSku(), 
                    p_data, 
                    p_signature);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreOnly(final String p_skuName) {
        // Chooses the SUBS query type when the full package-prefixed name is a configured
        // subscription; otherwise it queries one-time products and also raises the native
        // subscription-check flag.
        boolean isSubscription = subscriptionSkus != null && subscriptionSkus.contains(decorate(p_skuName));
        restorePurchasesPowerfully(false, false, p_skuName, isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);

        if (!isSubscription){
            SetFlagNeedCheckSubscription();
        }
    }

    private void showNoItemsRestored() {
        // Dialog work is posted to the UI thread because this can be reached from a billing
        // callback; the message text comes from native getNoItemsRestored.
        application.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = getNoItemsRestored();

                AlertDialog.Builder builder = new AlertDialog.Builder(application.getContext());
                builder.setMessage(msg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                builder.show();
            }
        });
    }

    //-----------------------------------------------
    // Public interface
    //-----------------------------------------------
    public void CheckIncompletedPurchases() {
        // Restores one-time purchases without the "nothing restored" alert, then flags the native
        // side to check subscriptions.
        restorePurchasesPowerfully(false, true, null, BillingClient.SkuType.INAPP);
        SetFlagNeedCheckSubscription();
    }

    public void StartPurchase(String p_skuName) {
        // A busy client reports an immediate failure with empty error text, so the native caller
        // always gets a result for this request.
        if (operationInProgress) {
            Log.w(TAG, "StartPurchase: Another operation in progress");
            PurchaseComplete(p_skuName, null, null, null, false, "");
            return;
        }
        SkuDetails skuDetails = null;
        synchronized (skusDetailList){
            skuDetails = skusDetailList.get(p_skuName);
        }
        // With no cached details for the name nothing happens and PurchaseComplete is not called;
        // operationInProgress is set just before the flow starts and cleared when
        // onPurchasesUpdated arrives.
        if (skuDetails != null){
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
            operationInProgress = true;
            billingClient.launchBillingFlow(application.getActivity(), billingFlowParams);
        }
    }

    public void RestorePurchases() {
        // Same as CheckIncompletedPurchases, except that a failed or empty result shows the
        // "nothing restored" alert.
        restorePurchasesPowerfully(true, false, null, BillingClient.SkuType.INAPP);
        SetFlagNeedCheckSubscription();
    }

    public void InitSubscriptionList (Object subList){
        // The given object is cast to a String list and replaces the current one; its entries are
        // compared against full package-prefixed names elsewhere.
        subscriptionSkus = (ArrayList<String>) subList;
        for(String id: subscriptionSkus) {
            Log.d(TAG, "InitSubscriptionList: "+ id);
        }
    }

    public void FinishPurchase(String _signature) {
        Log.d(TAG, "FinishPurchase");
        // An unknown signature is ignored, for example one already finished and removed from the
        // map.
        if (signatureToData.containsKey(_signature)) {
            PurchaseData data = signatureToData.get(_signature);
            // Consumables are persisted before consuming so a restart during the call still
            // retries the token; map entries are removed in onConsumeResponse.
            if (data.isConsumable) {
                Log.d(TAG, "FinishPurchase: isConsumable");
                synchronized (consumingPurchases) {
                    consumingPurchases.add(data.token);
                    saveConsumingState();
                }
                consumePurchase(data.token);
            }
            else if (!data.isAknowledged){
                acknowledgePurchase(data.token);
                // Non-consumables not yet acknowledged are acknowledged, and the token is tracked
                // so the shared acknowledge callback can resolve it.
                purchasesForAcknowledging.add(data.token);
            }
            else { //Just remove from signatureToData and tokenToSignature if we have acknowledged this item
                signatureToData.remove(_signature);
                tokenToSignature.remove(data.token);
            }
        }
    }

    public boolean TryCheckSubscriptions() {
        // Unlike isBillingReady, this does not check for null, so it assumes onResume has already
        // built the client.
        if (!billingClient.isReady() || !areNativePartsInitialized) {
            Log.e(TAG, "checkSubscriptions: BillingClient is not ready");
            return false;
        }

        if (operationInProgress) {
            return false;
        }

        Log.d(TAG, "checkSubscriptions: restoring of subscriptions");
        // needActualizeSubscriptions is set only after the query has started, so the asynchronous
        // SUBS result that follows reports inactive subscriptions in processPurchases.
        boolean successfully_restored = restorePurchasesPowerfully(false, false, null, BillingClient.SkuType.SUBS);
        if (successfully_restored){
            needActualizeSubscriptions = true;
        }
        return successfully_restored;
    }

    /**
     * Sorts requested names by exact match against the subscription list: with subscriptions
     * ["a.b.vip"] and request ["vip","gems"], "a.b.vip" goes to a SUBS query and "a.b.gems" to an
     * INAPP query.
     */
    @Override
    public void GetProductsInfo(String[] p_NamesToRequest) {
    
        // If subscription ids are not set yet, every name falls into the INAPP list.
        if (subscriptionSkus.isEmpty()){
            Log.w(TAG, "GetProductsInfo: subscription ids have not initialized yet");
        }

        List<String> skuNames = new ArrayList<>();
        List<String> subsNames = new ArrayList<>();

        // An exception while sorting is printed, and whatever names were already sorted are still
        // queried.
        try {
            for(String x : p_NamesToRequest) {
                String item = decorate(x);
                boolean isSub = false;
                for(String id: subscriptionSkus) {
                    if (id.compareTo(item) == 0) {
                        isSub = true;
                        break;
                    }
                }
                if (isSub){
                    subsNames.add(item);
                }
                else{
                    skuNames.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!skuNames.isEmpty()){
            querySkuDetails(BillingClient.SkuType.INAPP, skuNames);
        }
        if (!subsNames.isEmpty()){
            querySkuDetails(BillingClient.SkuType.SUBS, subsNames);
        }
    }

    public void OnPlatformCreated() {
        // Marks the native side ready, then runs the initialization flow, which does its work only
        // if the billing connection is already up.
        areNativePartsInitialized = true;

        onBillingInitializedFlow();
    }
}
