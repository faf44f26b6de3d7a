package com.melviria;

/**
 * The chain's purchase link, between RBVungleActivity and RBFacebookActivity. Nothing calls a
 * member of its own.
 */
public class RBPurchaseActivity extends RBVungleActivity {
}
