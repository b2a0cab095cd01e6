// Stand-in for the AppLovin ad SDK (stubs/): there is no ad network here, so starting it does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
