/*
 * Covers buying, finishing, restoring and subscription checks in RBPurchaseActivity. Products are
 * registered through BillingClient.listProduct, and the next purchase flow is paid through
 * payNextFlow. Results are read from PurchaseComplete and related calls in the core log, and
 * internal state from the signatureToData and tokenToSignature maps and the "gpb" preferences. The
 * appcore.nonConsumables system property decides which products count as non-consumable, and it is
 * cleared after each test.
 */
package google.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import testing.Launched;

/**
 * Purchases as MarketingManager makes them, with this test in the native core's place: it calls
 * OnPlatformCreated and the public methods, and reads what was handed back from the log.
 */
public class PurchasesTest extends Launched {
    /**
     * Store product ids are this prefix plus the short name the core uses, and the results report
     * the short name.
     */
    static final String PACKAGE = "com.zalvaza.solitaire.amazon.";
    /**
     * The prefix of every purchase result; tests append a product name to count the results for
     * one product.
     */
    static final String COMPLETE = "google_purchases_RBPurchaseActivity.PurchaseComplete(";

    RBPurchaseActivity purchases;

    @Before
    public void coreIsReady() throws Exception {
        // Every test starts after OnPlatformCreated, as the core would call it once it is ready.
        purchases = field(field(app, "marketingManager"), "purchaseActivity");
        purchases.OnPlatformCreated();
        idle();
    }

    @After
    public void allConsumable() {
        // Clearing the property makes later tests treat every product as consumable again.
        System.clearProperty("appcore.nonConsumables");
    }

    /**
     * Registers one product of the given type under the prefixed id, then asks for its info so
     * later purchases can find it.
     */
    void list(String type, String name) throws Exception {
        BillingClient.listProduct(app, new SkuDetails(new JSONObject()
                .put("productId", PACKAGE + name).put("type", type).put("title", name + " title")
                .put("description", name + " description").put("price", "$0.99")
                .put("price_amount_micros", 990000).put("price_currency_code", "USD").toString()));
        purchases.GetProductsInfo(new String[]{name});
        idle();
    }

    void buy(String name) {
        // payNextFlow makes the coming purchase flow succeed; the first test shows that a
        // StartPurchase without it reports nothing.
        BillingClient.payNextFlow(app);
        purchases.StartPurchase(name);
        idle();
    }

    /**
     * Fails unless exactly one purchase is waiting to be finished, and returns that purchase's
     * signature.
     */
    String onlySignature() throws Exception {
        Map<String, ?> signatureToData = field(purchases, "signatureToData");
        assertEquals(1, signatureToData.size());
        return signatureToData.keySet().iterator().next();
    }

    SharedPreferences gpb() {
        return app.getSharedPreferences("gpb", Context.MODE_PRIVATE);
    }

    @Test
    public void productInfoBuyAndFinishAConsumable() throws Exception {
        list(BillingClient.SkuType.INAPP, "gems");
        // 990000 micros is reported as 0.99, next to the formatted price and the currency code.
        assertEquals(1, count("google_purchases_RBPurchaseActivity.GetInfoData(gems, gems title, gems description, $0.99, 0.99, USD)"));
        assertEquals(1, count("google_purchases_RBPurchaseActivity.GetInfoComplete()"));

        purchases.StartPurchase("gems");
        idle();
        assertEquals(0, count(COMPLETE));

        buy("gems");
        assertEquals(1, count(COMPLETE + "gems, "));
        // The last call ends with the success flag true and the status OK.
        assertTrue(calls().get(calls().size() - 1).endsWith(", true, OK)"));

        purchases.FinishPurchase(onlySignature());
        idle();
        // Finishing a consumable consumes it and leaves the to_consume set empty, so the restore
        // below brings back nothing new.
        assertTrue(gpb().getStringSet("to_consume", null).isEmpty());
        purchases.RestorePurchases();
        idle();
        assertEquals(1, count(COMPLETE + "gems, "));
    }

    @Test
    public void aNonConsumableIsAcknowledgedAndRestored() throws Exception {
        // Both names become non-consumable for this test only.
        System.setProperty("appcore.nonConsumables", "premium,vip");
        list(BillingClient.SkuType.INAPP, "premium");
        buy("premium");
        purchases.FinishPurchase(onlySignature());
        idle();
        // Finishing a non-consumable acknowledges it and drops it from signatureToData.
        assertTrue(((Map<?, ?>) field(purchases, "signatureToData")).isEmpty());

        purchases.RestorePurchases();
        idle();
        // The restore reports premium again, asks the core IsConsumable along the way, and holds
        // the purchase for another FinishPurchase.
        assertEquals(2, count(COMPLETE + "premium, "));
        assertTrue(calls().contains("google_purchases_RBPurchaseActivity.IsConsumable(premium)"));
        purchases.FinishPurchase(onlySignature());
        // Finishing it again removes it without any fresh purchase flow.
        assertTrue(((Map<?, ?>) field(purchases, "signatureToData")).isEmpty());
    }

    @Test
    public void aConsumptionCutShortIsRetriedAfterARestart() throws Exception {
        list(BillingClient.SkuType.INAPP, "gems");
        buy("gems");
        // The keys are purchase tokens, which the next line saves as pending consumes.
        Map<String, String> tokenToSignature = field(purchases, "tokenToSignature");
        // The token was saved, then the process died before the consume was sent.
        gpb().edit().putStringSet("to_consume", tokenToSignature.keySet()).commit();

        // A new instance on the same app picks up the saved set; once the core is ready it
        // consumes the token, so the set ends empty and a restore finds no gems.
        RBPurchaseActivity restarted = new RBPurchaseActivity(app);
        restarted.onResume();
        idle();
        restarted.OnPlatformCreated();
        idle();
        assertTrue(gpb().getStringSet("to_consume", null).isEmpty());
        restarted.RestorePurchases();
        idle();
        assertEquals(1, count(COMPLETE + "gems, "));
    }

    @Test
    public void subscriptionsMissingFromTheStoreAreEnded() throws Exception {
        // Only the product ids named here are checked as subscriptions, and this list takes
        // prefixed ids.
        purchases.InitSubscriptionList(new ArrayList<>(Collections.singletonList(PACKAGE + "vip")));
        list(BillingClient.SkuType.SUBS, "vip");
        assertTrue(purchases.TryCheckSubscriptions());
        idle();
        // A listed subscription that is not owned ends with nulls, false and a not-found message.
        assertEquals(1, count(COMPLETE + "vip, null, null, null, false, Subscription with sku 'vip' had not been found"));

        buy("vip");
        assertTrue(purchases.TryCheckSubscriptions());
        idle();
        assertEquals(1, count(COMPLETE + "vip, null"));
        // Three vip results in all: the not-found end, the purchase and the passing check, and
        // only the first has null data.
        assertEquals(3, count(COMPLETE + "vip, "));
    }

    @Test
    public void aBusyClientRefusesAPurchaseAtOnceAndNothingRunsBeforeTheCoreIsReady() throws Exception {
        list(BillingClient.SkuType.INAPP, "gems");
        // The restore is not yet run, so the client is busy: StartPurchase fails at once with
        // nulls, false and an empty message, and TryCheckSubscriptions returns false.
        purchases.RestorePurchases();
        purchases.StartPurchase("gems");
        assertEquals(1, count(COMPLETE + "gems, null, null, null, false, )"));
        assertFalse(purchases.TryCheckSubscriptions());
        idle();

        // This instance never gets OnPlatformCreated, so GetProductsInfo adds no GetInfoComplete,
        // and the count stays at the one from list above.
        RBPurchaseActivity notReady = new RBPurchaseActivity(app);
        notReady.onResume();
        idle();
        notReady.GetProductsInfo(new String[]{"gems"});
        idle();
        assertEquals(1, count("google_purchases_RBPurchaseActivity.GetInfoComplete()"));
        assertFalse(notReady.TryCheckSubscriptions());
    }

    @Test
    public void anOwnedSubscriptionBoughtAgainIsRestoredThroughTheSubscriptionQuery() throws Exception {
        purchases.InitSubscriptionList(new ArrayList<>(Collections.singletonList(PACKAGE + "vip")));
        list(BillingClient.SkuType.SUBS, "vip");
        buy("vip");
        // The check-subscription flags raised so far, used to show that buying again raises none.
        int flagsBefore = (int) count("google_purchases_RBPurchaseActivity.SetFlagNeedCheckSubscription()");

        purchases.StartPurchase("vip");
        idle();
        // Buying an owned subscription again, with no paid flow, reports a second success through
        // the subscription query.
        assertEquals(2, count(COMPLETE + "vip, "));
        assertTrue(calls().get(calls().size() - 1).endsWith(", true, OK)"));
        assertEquals(flagsBefore, count("google_purchases_RBPurchaseActivity.SetFlagNeedCheckSubscription()"));
    }

    @Test
    public void aRestoreThatFindsNothingSaysSo() throws Exception {
        purchases.RestorePurchases();
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A restore that finds nothing shows this dialog; after a purchase, the restore shows
        // none.
        assertEquals("No purchases were found to restore.", shadowOf(alert).getMessage().toString());
        alert.dismiss();

        list(BillingClient.SkuType.INAPP, "gems");
        buy("gems");
        // reset() forgets the last dialog, so a null below proves that no new one was shown.
        ShadowAlertDialog.reset();
        purchases.RestorePurchases();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
