/*
 * Launches GoogleLaunchActivity through Launched. The core and the asset loader are each
 * initialised once with their classes. Every marketing component reports its platform init once,
 * and the hidden edit text is visible. A second activity reuses the same core and components.
 */
package com.zalvaza.solitaire.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import core.HCCore;
import org.junit.Test;
import org.robolectric.Robolectric;
import testing.Launched;

public class LaunchTest extends Launched {

    @Test
    public void launchReachesTheCoreAndEveryComponent() throws Exception {
        assertTrue(app.getCore() instanceof HCCore);
        assertEquals(1, count("core_HCCore.NativeInit(class core.HCCore, com.zalvaza.solitaire.amazon.GoogleClientApplication"));
        assertEquals(1, count("core_RBAssets.NativeInit(class core.RBAssets, class core.Asset, class core.Asset$ApkReader)"));
        awaitCall("core_HCCore.Run()");
        // Each init is recorded under its package and class joined by underscores; the purchase
        // component also passes its class and the store name.
        String[] components = {
                "google_notifications_RBNotificationsActivity.PlatformInitNotifications",
                "marketing_common_RBFirebaseActivity.PlatformInitFirebase",
                "marketing_common_RBAppsFlyerActivity.PlatformInitAppsFlyer",
                "marketing_common_applovin_mediation_RBAppLovinActivity.PlatformInitAppLovin",
                "marketing_common_chartboost_mediation_RBChartboostActivity.PlatformInitChartboost",
                "google_purchases_RBPurchaseActivity.PurchaseInit(class google.purchases.RBPurchaseActivity, google)"};
        for (String component : components) {
            assertEquals(component, 1, count(component));
        }

        EditText edittext = activity.findViewById(R.id.edittext);
        assertEquals(View.VISIBLE, edittext.getVisibility());

        // Pausing and stopping gives a single PauseEvent.
        controller.pause().stop();
        assertEquals(1, count("core_HCCore.PauseEvent()"));
    }

    @Test
    public void aSecondActivityReusesTheCoreAndComponents() {
        HCCore core = (HCCore) app.getCore();
        // A second activity, built after the first has stopped, finds the same core and no second
        // NativeInit or PurchaseInit; only the current activity changes.
        controller.pause().stop();
        controller = Robolectric.buildActivity(GoogleLaunchActivity.class).setup();
        assertSame(core, app.getCore());
        assertSame(controller.get(), app.getActivity());
        assertEquals(1, count("core_HCCore.NativeInit"));
        assertEquals(1, count("google_purchases_RBPurchaseActivity.PurchaseInit"));
    }
}
