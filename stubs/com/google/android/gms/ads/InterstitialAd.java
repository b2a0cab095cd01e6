// Stand-in for the Google Mobile Ads SDK (stubs/): a blank full-screen ad (see AdActivity).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Blank interstitial that ignores its ad unit id, which the real SDK needs before loadAd.
 */
public class InterstitialAd {

    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdActivity.load(context, () -> {
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onAdFailedToLoad(AdActivity.ERROR_CODE_NETWORK_ERROR);
        });
    }

    public void show() {
        listener.onAdOpened();
        AdActivity.show(context, listener::onAdClosed);
    }
}
