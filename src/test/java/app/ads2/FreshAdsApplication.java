/*
 * Clears the static instance fields of four singletons by reflection before the app's own onCreate
 * runs, so each Robolectric test starts from fresh singletons.
 */
package app.ads2;

import com.DrasaVik.videoshdforfb.MainApplication;

import org.robolectric.util.ReflectionHelpers;

import ads.mediation.InterstitialAdManager;
import ads.mediation.UnityAdsController;
import ads.mediation.VungleAdController;
import app.dialog.UpdateDialogFragment;

/**
 * The app's Application for tests: Robolectric makes a new Application for every test but keeps
 * static fields, so the process-wide ad singletons (which keep the first Application they get)
 * are dropped before the app starts. Use with @Config(application = FreshAdsApplication.class).
 */
public class FreshAdsApplication extends MainApplication {
    @Override
    public void onCreate() {
        // The fields are named by string, so renaming one in its class makes setStaticField fail
        // at run time, not at compile time.
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(VungleAdController.class, "instance", null);
        ReflectionHelpers.setStaticField(UnityAdsController.class, "instance", null);
        ReflectionHelpers.setStaticField(UpdateDialogFragment.class, "instance", null);
        super.onCreate();
    }
}
