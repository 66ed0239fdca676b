/*
 * Base activity that stores itself as context and the AdsApplication during onCreate. setupBase
 * calls initAds, which triggers InterstitialAdManager.refreshAds.
 */
package elvolio.fbdlite.utifbdler.screen;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ads.mediation.InterstitialAdManager;
import app.ads2.AdsApplication;

/**
 * Base of the app's screens: the context and the application's ad entry points.
 */
public class BaseScreen extends AppCompatActivity {
    protected Context context;
    protected AdsApplication adsApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // The cast needs the manifest's application class to be an AdsApplication. Both fields are
        // set before super.onCreate, so subclasses can use them as soon as their own super call
        // returns.
        adsApplication = (AdsApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts loading the interstitials.
     */
    protected void initAds() {
        InterstitialAdManager.getInstance(adsApplication, null).refreshAds();
    }

    /**
     * Screen setup shared by the main screens: starts the ad loads.
     */
    protected void setupBase() {
        initAds();
    }
}
