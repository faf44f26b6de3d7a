package com.playhaven.android;

import android.content.Context;

// Stand-in for the PlayHaven (Upsight) SDK; see PlayHaven.
public class Placement {
    private final String tag;
    private boolean displayable = false;

    public Placement(String tag) {
        this.tag = tag;
    }

    public String getPlacementTag() {
        return tag;
    }

    /** Preloading fills at once, so a placement is never seen loading. */
    public boolean isLoading() {
        return false;
    }

    public boolean isDisplayable() {
        return displayable;
    }

    public boolean isFullscreenCompatible() {
        return true;
    }

    public void reset() {
        displayable = false;
    }

    public void preload(Context context) {
        displayable = true;
    }
}
