// Stand-in for AppLovin MAX (com.applovin): plain, deterministic, no network.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
