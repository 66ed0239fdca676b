/*
 * Stand-in for the Vungle 6.x SDK (com.vungle.warren): no network, never fills.
 * LoadAdCallback receives the result of Vungle.loadAd.
 */
package com.vungle.warren;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
