/*
 * Stand-in for the Vungle 6.x SDK (com.vungle.warren): no network, never fills.
 * PlayAdCallback receives the events of Vungle.playAd.
 */
package com.vungle.warren;

public interface PlayAdCallback {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
