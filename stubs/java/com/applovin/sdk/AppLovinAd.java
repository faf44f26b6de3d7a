package com.applovin.sdk;

// Stand-in for the AppLovin SDK; see AppLovinSdk. An ad that is shown.
public interface AppLovinAd {
}
