/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. IUnityMonetizationListener receives placement and
 * initialization events.
 */
package com.unity3d.services.monetization;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public interface IUnityMonetizationListener {

    void onPlacementContentReady(String placementId, PlacementContent placementContent);

    void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
            UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState);

    /**
     * Declared directly here; the SDK interface inherits it from IUnityServicesListener.
     */
    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
