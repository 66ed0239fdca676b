/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. ShowAdListenerAdapter receives a shown ad's start and
 * finish; both do nothing by default.
 */
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public abstract class ShowAdListenerAdapter {

    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
    }

    public void onAdStarted(String placementId) {
    }
}
