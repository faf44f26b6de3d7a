package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;

/**
 * Stand-in for the PlayHaven (Upsight) SDK; see PlayHaven. Shows a ready placement: the ad plays
 * through at once and the screen finishes with RESULT_OK; the placement is no longer ready. A
 * placement that is not ready can't be shown.
 */
public class FullScreen extends Activity {
    public static Intent createIntent(Context context, Placement placement) {
        if (!placement.isDisplayable()) {
            throw new IllegalStateException("Placement " + placement.getPlacementTag() + " is not ready");
        }
        placement.reset();
        return new Intent(context, FullScreen.class).putExtra("placement", placement.getPlacementTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
