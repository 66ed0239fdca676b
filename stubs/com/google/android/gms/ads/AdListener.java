/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, pre-20 API): no network,
 * never fills. AdListener receives an ad's events; every method does nothing by default.
 */
package com.google.android.gms.ads;

/**
 * The SDK's class also has onAdOpened, which this stub lacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
