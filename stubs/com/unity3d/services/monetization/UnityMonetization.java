/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads / com.unity3d.services monetization API):
 * no network, nothing ever gets ready. initialize reports an error to the listener on the main
 * thread; no placement is ever ready and every placement's content is "NO_FILL".
 */
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {

    public static boolean isReady(String placementId) {
        return false;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return new PlacementContent("NO_FILL");
    }

    /** Reports that the services could not start, posted on the main thread. */
    public static void initialize(Activity activity, String gameId, final IUnityMonetizationListener listener, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityServicesError(UnityServices.UnityServicesError.INIT_SANITY_CHECK_FAIL,
                            "Unity services are not available");
                }
            }
        });
    }

    /**
     * Empty here, so no state change can ever be reported; the SDK has states such as READY,
     * WAITING and NO_FILL.
     */
    public enum PlacementContentState {
    }
}
