/*
 * Extends Application to hold the interstitial manager and an ActivityTracker that records which
 * activity is resumed. Interstitial and promo requests both report their result through
 * AdCompletionListener, and the "ShowingAds" preference marks when an ad or the promo dialog is
 * up. showPromoAd parks a request in promoPending and promoListener. showPendingPromo carries it
 * out from either a main-thread post or the next onActivityResumed, whichever first finds a usable
 * activity, so a promo can outlive the activity that asked for it.
 */
package app.ads2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.DrasaVik.videoshdforfb.media.Prefs;

import adkit.core.data.model.PromoItem;
import adkit.core.data.remote.service.AppUtils;
import ads.mediation.InterstitialAdManager;
import ads.mediation.StubAdCallbacks;
import app.dialog.SuggestAppDialogFragment;

import java.util.List;

/**
 * Application base that owns the interstitial manager, keeps track of the activity on screen and
 * shows the app's own promo dialog when no network has an ad.
 */
public class AdsApplication extends Application {

    private InterstitialAdManager adManager;
    private AdCompletionListener adCompletionListener;
    private Activity currentActivity;
    /**
     * True while a promo request waits for an activity able to show it; cleared as soon as the
     * dialog is shown or the request is dropped.
     */
    private boolean promoPending = false;
    /**
     * The listener of the waiting request; only one request waits at a time.
     */
    private AdCompletionListener promoListener;

    /**
     * Result of an interstitial request: true when an ad was shown and closed.
     */
    public interface AdCompletionListener {
        void onAdResult(boolean success);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // no ad is on screen when the process starts
        setAdShowing(false);
        // Registered before the ad manager exists, so currentActivity is tracked from the first
        // activity on.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        adManager = InterstitialAdManager.getInstance(this, new StubAdCallbacks(this));
        registerReceivers();
    }

    /**
     * Registers the app's broadcast receivers; the app overrides it.
     */
    protected void registerReceivers() {
    }

    /**
     * The activity in the resumed state, or null while none is.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Shows an interstitial unless the frequency cap refuses it.
     */
    public void showInterstitial(AdCompletionListener listener) {
        // Stored so other code can fetch it with getAdCompletionListener; each new request
        // replaces the previous one.
        adCompletionListener = listener;
        adManager.showAd(listener);
    }

    /**
     * Shows an interstitial now, bypassing the frequency cap.
     */
    public void showInterstitialNow(AdCompletionListener listener) {
        // Same bookkeeping as showInterstitial; only the manager method called differs.
        adCompletionListener = listener;
        adManager.showAdNow(listener);
    }

    public AdCompletionListener getAdCompletionListener() {
        return adCompletionListener;
    }

    public List<PromoItem> getMoreApps() {
        return AppUtils.loadPromoItems(this);
    }

    /**
     * Whether an interstitial or the promo dialog is on screen, kept in Prefs "ShowingAds".
     */
    public void setAdShowing(boolean showing) {
        Prefs.put("ShowingAds", showing);
    }

    public boolean isAdShowing() {
        // Prefs.get returns an Object, cast here to Boolean; the false default covers a key that
        // was never written.
        return (Boolean) Prefs.get("ShowingAds", false);
    }

    /**
     * Called when a network interstitial closes: starts loading the next ones.
     */
    public void onInterstitialClosed() {
        adManager.refreshAds();
    }

    /**
     * Shows a random promo item in SuggestAppDialogFragment on the activity on screen; when that
     * one is finishing (the caller often finishes right after asking), on the next one to come up.
     * The listener gets true once the dialog is gone, or false at once when there is no promo item.
     */
    public void showPromoAd(AdCompletionListener listener) {
        // Checks the stored items first, so a caller with no promos gets false at once and nothing
        // is marked as showing.
        if (getMoreApps().isEmpty()) {
            if (listener != null) {
                listener.onAdResult(false);
            }
            return;
        }
        // A newer request replaces a waiting one, and the older caller is told false so it is not
        // left waiting forever.
        if (promoPending && promoListener != null) {
            promoListener.onAdResult(false);
        }
        promoPending = true;
        promoListener = listener;
        // Marked as showing while the request still waits, so other code sees an ad in progress
        // before the dialog appears.
        setAdShowing(true);
        // Posting delays the attempt until the caller's current main-thread work ends, for example
        // a finish() call. A finishing activity is then skipped, and the next resumed activity
        // shows the dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPendingPromo();
            }
        });
    }

    private void showPendingPromo() {
        // Any of these conditions leaves the request waiting; onActivityResumed calls this method
        // again for the next activity.
        if (!promoPending || !(currentActivity instanceof FragmentActivity) || currentActivity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) currentActivity).getSupportFragmentManager();
        // Showing a DialogFragment commits a transaction, which throws once the state is saved, so
        // the request waits for the next resume instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // The request is taken and cleared before the dialog is shown, so a call from the post and
        // one from a resume cannot show two dialogs.
        final AdCompletionListener listener = promoListener;
        promoPending = false;
        promoListener = null;
        // Read again because the stored list may have changed since showPromoAd checked it.
        List<PromoItem> items = getMoreApps();
        if (items.isEmpty()) {
            setAdShowing(false);
            if (listener != null) {
                listener.onAdResult(false);
            }
            return;
        }
        // Example: with 3 items, randomInt(0, 2) picks index 0, 1 or 2 with equal chance.
        PromoItem item = items.get(AdOrderProvider.randomInt(0, items.size() - 1));
        SuggestAppDialogFragment dialog = SuggestAppDialogFragment.newInstance(item, false);
        // ON_DESTROY of the dialog's fragment is the one place that clears "ShowingAds" and
        // reports true, whether the user closed the dialog or its activity went away.
        dialog.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    setAdShowing(false);
                    if (listener != null) {
                        listener.onAdResult(true);
                    }
                }
            }
        });
        dialog.show(fragmentManager, "SuggestAppDialog");
    }

    /**
     * Keeps the activity on screen and records each activity start as the app's last launch.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Runs on every activity start, including moves between the app's own activities, so
            // it holds the latest start time, not only cold launches.
            PrefStore.getInstance(activity).setLastLaunchApp(System.currentTimeMillis());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set before the pending promo is tried, because showPendingPromo reads
            // currentActivity.
            currentActivity = activity;
            showPendingPromo();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears the field only if the pausing activity is the one recorded, so a pause that
            // arrives after another activity's resume does not wipe the newer one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
