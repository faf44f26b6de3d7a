package com.applovin.sdk;

// Stand-in for the AppLovin SDK; see AppLovinSdk. The app passes none.
public interface AppLovinAdClickListener {
}
