// Stand-in for the AppLovin ad SDK (stubs/): a native ad, which this stand-in never serves.
package com.applovin.nativeAds;

public interface AppLovinNativeAd {
}
