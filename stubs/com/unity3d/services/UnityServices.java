/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. UnityServices holds the error kinds of initialize.
 */
package com.unity3d.services;

public class UnityServices {

    /**
     * Only INIT_SANITY_CHECK_FAIL; the SDK also has INVALID_ARGUMENT.
     */
    public enum UnityServicesError {
        INIT_SANITY_CHECK_FAIL
    }
}
