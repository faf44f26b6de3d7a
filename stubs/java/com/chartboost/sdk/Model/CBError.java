package com.chartboost.sdk.Model;

// Stand-in for the Chartboost SDK; see Chartboost. The network always fills, so no error is made.
public class CBError {
    public enum CBImpressionError {
    }
}
