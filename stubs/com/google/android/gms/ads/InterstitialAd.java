/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, pre-20 API): no network,
 * never fills. Every loadAd() reports ERROR_CODE_NO_FILL to the listener on the main thread;
 * nothing is ever loaded, so show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The ID is dropped and never checked; the Mobile Ads SDK's loadAd throws
     * IllegalStateException when no ad unit ID was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Reports "no fill" to the listener, posted on the main thread. */
    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** The failure is reported at once, so no request is ever in flight. */
    public boolean isLoading() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
