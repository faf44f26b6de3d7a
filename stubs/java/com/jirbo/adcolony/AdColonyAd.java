package com.jirbo.adcolony;

// Stand-in for the AdColony SDK; see AdColony. An ad is played through, never canceled or skipped.
public class AdColonyAd {
    boolean shown = false;

    public boolean shown() {
        return shown;
    }

    public boolean canceled() {
        return false;
    }

    public boolean skipped() {
        return false;
    }
}
