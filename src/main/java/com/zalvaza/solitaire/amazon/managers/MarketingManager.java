/*
 * Groups six helper objects, each built from the application, and fans the application's lifecycle
 * events and a few requests out to them. Create reaches all but the purchase helper, resume
 * reaches purchases and notifications, destroy reaches purchases only, and start, pause and stop
 * forward nothing.
 */
package com.zalvaza.solitaire.amazon.managers;

import android.content.Intent;

import google.notifications.RBNotificationsActivity;
import google.purchases.HCPurchaseActivity;
import google.purchases.RBPurchaseActivity;

import marketing.common.RBAppsFlyerActivity;
import marketing.common.RBFirebaseActivity;
import marketing.common.applovin.mediation.RBAppLovinActivity;
import marketing.common.chartboost.mediation.RBChartboostActivity;
import marketing.common.core.HCCoreApplication;
import marketing.common.notifications.HCNotificationsActivity;

public class MarketingManager {

    HCPurchaseActivity purchaseActivity;
    HCNotificationsActivity notificationsActivity;
    RBFirebaseActivity firebaseActivity;
    RBAppsFlyerActivity appsFlyerActivity;
    RBAppLovinActivity appLovinActivity;
    RBChartboostActivity chartboostActivity;

    public MarketingManager(HCCoreApplication application) {
        // Construction only builds the helpers; their own setup waits for onCreate, which
        // ClientApplication calls right after this constructor.
        purchaseActivity = new RBPurchaseActivity(application);
        notificationsActivity = new RBNotificationsActivity(application);
        firebaseActivity = new RBFirebaseActivity(application);
        appsFlyerActivity = new RBAppsFlyerActivity(application);
        appLovinActivity = new RBAppLovinActivity(application);
        chartboostActivity = new RBChartboostActivity(application);
    }

    public void onCreate() {
        notificationsActivity.onCreate();
        firebaseActivity.onCreate();
        appsFlyerActivity.onCreate();
        appLovinActivity.onCreate();
        chartboostActivity.onCreate();
    }

    public void onStart() {

    }

    public void onResume() {
        purchaseActivity.onResume();
        notificationsActivity.onResume();
    }

    public void onPaused() {

    }

    public void onStop() {

    }

    /**
     * Only the purchase helper gets a destroy call; it runs from the application's onTerminate
     * before the core is destroyed.
     */
    public void onDestroy() {
        purchaseActivity.onDestroy();
    }

    /**
     * New intents go to the firebaseActivity helper only, and publisher registration below goes to
     * notificationsActivity only.
     */
    public void onNewIntent(Intent intent) {
        firebaseActivity.onNewIntent(intent);
    }

    public void registerNotificationPublisher(Class publisher, String appName, String channelName, String channelDescription) {
        notificationsActivity.registerNotificationPublisher(publisher, appName, channelName, channelDescription);
    }
}
