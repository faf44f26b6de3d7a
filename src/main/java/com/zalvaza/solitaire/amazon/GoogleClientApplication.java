package com.zalvaza.solitaire.amazon;

import android.content.Intent;

/**
 * The Application that the manifest names. New intents to the launcher go to the marketing
 * manager, which hands them to Firebase.
 */
public class GoogleClientApplication extends ClientApplication {

    @Override
    public void onNewIntent(Intent intent) {
        marketingManager.onNewIntent(intent);
    }
}
