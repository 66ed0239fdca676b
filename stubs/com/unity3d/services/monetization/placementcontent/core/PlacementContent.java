/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. PlacementContent is what a placement holds, named by its
 * type (e.g. "SHOW_AD", "NO_FILL").
 */
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {

    private final String type;

    public PlacementContent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
