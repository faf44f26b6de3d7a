package com.applovin.sdk;

// Stand-in for the AppLovin SDK; see AppLovinSdk. The app passes none: a preload fills at once.
public interface AppLovinAdLoadListener {
}
