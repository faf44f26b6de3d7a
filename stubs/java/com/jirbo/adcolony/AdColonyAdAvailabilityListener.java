package com.jirbo.adcolony;

// Stand-in for the AdColony SDK; see AdColony.
public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
