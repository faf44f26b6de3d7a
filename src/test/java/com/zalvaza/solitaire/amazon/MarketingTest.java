/*
 * Checks, through the calls logged for the native core, that launching the app starts the
 * AppsFlyer, AppLovin and Chartboost platforms exactly once each with the launched activity. It
 * also checks that terminating the application closes billing before the core is destroyed.
 */
package com.zalvaza.solitaire.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import testing.Launched;

public class MarketingTest extends Launched {

    @Test
    public void appsFlyerAppLovinAndChartboostAreInitialisedWithTheCore() {
        // The logged calls embed the activity's toString, so the expected strings are built from
        // it rather than written out.
        String activityName = activity.toString();
        assertEquals(1, count("marketing_common_RBAppsFlyerActivity.PlatformInitAppsFlyer(class marketing.common.RBAppsFlyerActivity, " + activityName + ")"));
        assertEquals(1, count("marketing_common_applovin_mediation_RBAppLovinActivity.PlatformInitAppLovin(class marketing.common.applovin.mediation.RBAppLovinActivity, " + activityName + ")"));
        assertEquals(1, count("marketing_common_chartboost_mediation_RBChartboostActivity.PlatformInitChartboost(class marketing.common.chartboost.mediation.RBChartboostActivity, " + activityName + ")"));
    }

    @Test
    public void terminateTearsDownMarketingThenTheCore() {
        app.onTerminate();
        // -1 means the message was not seen; the loop keeps the last index of each message, so the
        // check compares the latest billing warning with the latest destroy event.
        int billingClosed = -1;
        int coreDestroyed = -1;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).msg.startsWith("BillingClient can only be used once")) billingClosed = i;
            if (logs.get(i).msg.equals("core_HCCore.DestroyEvent()")) coreDestroyed = i;
        }
        assertTrue(billingClosed >= 0);
        // Strictly greater means the core's destroy event was logged after billing was closed,
        // which is how teardown order shows in the log.
        assertTrue(coreDestroyed > billingClosed);
    }
}
