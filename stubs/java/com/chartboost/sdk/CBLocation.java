package com.chartboost.sdk;

// Stand-in for the Chartboost SDK; see Chartboost.
public class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";
}
