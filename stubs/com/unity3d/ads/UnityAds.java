/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. UnityAds holds the finish state of a shown ad.
 */
package com.unity3d.ads;

public class UnityAds {

    /**
     * Only COMPLETED; the SDK's FinishState also has ERROR and SKIPPED.
     */
    public enum FinishState {
        COMPLETED
    }
}
