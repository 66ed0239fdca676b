/*
 * Wraps the Unity Monetization SDK for two placements, "video" for interstitials and
 * "rewardedVideo" for rewarded ads. One shared controller holds the activity now on screen.
 * requestUnityAds initializes the SDK with UnityListener when a placement that has a positive
 * share is not ready, and showUnityAd shows the video placement. When the interstitial finishes,
 * showAdListener clears the application's adShowing flag, reports true to the application's
 * completion listener and calls onInterstitialClosed.
 */
package ads.mediation;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import app.ads2.AdsApplication;
import app.ads2.PrefStore;

import java.util.Date;

public class UnityAdsController {
    private Activity activity;
    private UnityAdCallback callback;
    private UnityListener listener;
    private PrefStore settings;
    private AdsApplication application;
    /**
     * Reports true for every finish state, whether completed, skipped or errored.
     */
    private ShowAdListenerAdapter showAdListener = new ShowAdListenerAdapter() {
        @Override
        public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
            super.onAdFinished(placementId, finishState);
            if (application != null) {
                application.setAdShowing(false);
                if (application.getAdCompletionListener() != null) {
                    application.getAdCompletionListener().onAdResult(true);
                }
                application.onInterstitialClosed();
            }
        }

        @Override
        public void onAdStarted(String placementId) {
            super.onAdStarted(placementId);
        }
    };

    private UnityAdsController(Activity act) {
        settings = PrefStore.getInstance(act);
        activity = act;
        listener = new UnityListener();
        application = (AdsApplication) activity.getApplication();
        // this listener is created but never kept or passed on
        new ShowAdListenerAdapter() {
            @Override
            public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                super.onAdFinished(placementId, finishState);
                if (callback != null) {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        callback.onCompleted();
                    } else {
                        callback.onReady();
                    }
                    requestUnityAds();
                }
            }

            @Override
            public void onAdStarted(String placementId) {
                super.onAdStarted(placementId);
                if (callback != null) {
                    callback.start();
                }
            }
        };
    }

    public void showUnityAd() {
        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
        // Only SHOW_AD content is shown; any other content type returns without setting adShowing
        // or reporting a result.
        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
            application.setAdShowing(true);
            Date date = new Date();
            // The show time is stamped here as well as by InterstitialAdManager, so the minute gap
            // counts from this show.
            PrefStore.getInstance(activity).setLastAdsInAppTime(date.getTime());
            ((ShowAdPlacementContent) placementContent).show(activity, showAdListener);
        }
    }

    private static UnityAdsController instance;

    /**
     * The settings and application come from the first activity. Each call hands in the activity
     * on screen, which later shows and initializations use.
     */
    public static UnityAdsController getInstance(Activity activity) {
        if (instance == null) {
            instance = new UnityAdsController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public boolean isUnityReady() {
        return UnityMonetization.isReady("video");
    }

    /**
     * An empty Unity id skips everything. If both placements are ready, only the rewarded callback
     * is told and no init happens. Otherwise the SDK is initialized when a placement with a
     * positive share is not ready; example: interstitial share 1, rewarded share 0 and video not
     * ready lead to initialize, while video ready leads to nothing.
     */
    public void requestUnityAds() {
        String unityID = settings.getUnityIdFull();
        if (!unityID.equals("")) {
            if (settings.getInAmongType(2) > 0 || settings.getRewardedAmongType(2) > 0) {
                if (UnityMonetization.isReady("rewardedVideo") && UnityMonetization.isReady("video")) {
                    if (settings.getRewardedAmongType(2) > 0 && callback != null) {
                        callback.onReady();
                    }
                    return;
                }
                if ((!UnityMonetization.isReady("video") && settings.getInAmongType(2) > 0) ||
                        (!UnityMonetization.isReady("rewardedVideo") && settings.getRewardedAmongType(2) > 0)) {
                    UnityMonetization.initialize(activity, unityID, listener, false);
                } else if (UnityMonetization.isReady("rewardedVideo") && settings.getRewardedAmongType(2) > 0 && callback != null) {
                    callback.onReady();
                }
            }
        }
    }

    public interface UnityAdCallback {
        public void onReady();

        public void onCompleted();

        public void onFailed();

        public void start();
    }

    public class UnityListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            // Only rewardedVideo readiness is forwarded; the video placement's readiness is polled
            // through isReady instead.
            if (!placementId.equals("video") && placementId.equals("rewardedVideo")) {
                if (callback != null) {
                    callback.onReady();
                }
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            // Any services error is reported as onFailed, with no retry.
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

}
