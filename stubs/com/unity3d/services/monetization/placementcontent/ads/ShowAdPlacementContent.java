/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. ShowAdPlacementContent is content of type "SHOW_AD"; the
 * stand-in never hands one out.
 */
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

    private ShowAdPlacementContent() {
        super("SHOW_AD");
    }

    /**
     * Empty; the SDK's show plays the ad.
     */
    public void show(Activity activity, ShowAdListenerAdapter listener) {
    }
}
