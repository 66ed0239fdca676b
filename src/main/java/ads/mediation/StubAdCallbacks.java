package ads.mediation;

import android.app.Activity;

import app.ads2.AdsApplication;

/**
 * Hands Unity shows and loads to UnityAdsController for the activity on screen; with no activity
 * on screen nothing happens.
 */
public class StubAdCallbacks implements InterstitialAdManager.AdShowCallback {
    private final AdsApplication application;

    public StubAdCallbacks(AdsApplication application) {
        this.application = application;
    }

    public void onShowRequested() {
        Activity activity = application.getCurrentActivity();
        if (activity != null) {
            UnityAdsController.getInstance(activity).showUnityAd();
        }
    }

    public void onLoadRequested() {
        Activity activity = application.getCurrentActivity();
        if (activity != null) {
            UnityAdsController.getInstance(activity).requestUnityAds();
        }
    }
}
