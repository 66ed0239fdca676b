/*
 * Stand-in for the Vungle 6.x SDK (com.vungle.warren): no network, never initializes, never
 * fills. init, loadAd and playAd report an error to their callback on the main thread, and no
 * ad can ever be played.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Vungle {

    public static boolean isInitialized() {
        return false;
    }

    /** Reports that the SDK could not start, posted on the main thread. */
    public static void init(String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(new IllegalStateException("Vungle SDK is not available"));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    /** Reports "not initialized" for the placement, posted on the main thread. */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(placementId, new IllegalStateException("Vungle is not initialized"));
                }
            }
        });
    }

    /** Reports that no ad can be played for the placement, posted on the main thread. */
    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(placementId, new IllegalStateException("Vungle is not initialized"));
                }
            }
        });
    }
}
