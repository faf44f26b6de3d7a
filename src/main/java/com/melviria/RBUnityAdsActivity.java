package com.melviria;

/**
 * The chain's Unity Ads link, between RBAdjustActivity and RBAppLovinActivity. Nothing calls a
 * member of its own.
 */
public class RBUnityAdsActivity extends RBAdjustActivity {
}
