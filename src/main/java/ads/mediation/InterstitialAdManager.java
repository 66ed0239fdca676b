/*
 * Preloads interstitials from AdMob, Facebook, Unity and Vungle and, on request, shows the first
 * ready one in the order from AdOrderProvider, with a stored promo list as a fifth choice.
 * Provider ids 0 Facebook, 1 AdMob, 2 Unity, 3 Vungle and 4 promo key both the order list and the
 * per-provider PrefStore counters and timestamps. showAd enforces a minimum gap in minutes since
 * the last show, then showAdNow picks and shows. The SDK listeners clear the application's
 * adShowing flag, report the result to the stored callback and call refreshAds so the next ad
 * starts loading. Unity is driven through the AdShowCallback and Vungle through
 * VungleAdController.
 */
package ads.mediation;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.services.monetization.UnityMonetization;
import com.vungle.warren.Vungle;

import app.ads2.AdOrderProvider;
import app.ads2.AdsApplication;
import app.ads2.PrefStore;
import adkit.core.data.model.PromoItem;
import adkit.core.data.remote.service.AppUtils;

import java.util.Date;
import java.util.List;

public class InterstitialAdManager {
    private AdsApplication application;
    private PrefStore settings;
    private VungleAdController vungleController;
    private InterstitialAd admobAd;
    /**
     * True from loadFacebook until the Facebook listener reports a load or an error;
     * tryLoadFacebook checks it so a second load is not started meanwhile.
     */
    private boolean facebookLoading = false;
    /**
     * Consecutive AdMob load failures; reset to 0 on a successful load or once loadAdmob sees that
     * the 5-minute wait has passed.
     */
    private int admobFailCount = 0;
    private int facebookFailCount = 0;
    private static InterstitialAdManager instance;
    /**
     * Listener from the latest showAd or showAdNow call; it gets true when a Facebook or AdMob ad
     * closes and false from notifyFailed.
     */
    private AdsApplication.AdCompletionListener callback;
    private com.facebook.ads.InterstitialAd facebookAd;

    private AdShowCallback showCallback;

    private AdListener admobListener = new AdListener() {
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // The next load starts as soon as the shown ad closes, before the result is reported
            // to the callback.
            refreshAds();
            application.setAdShowing(false);
            if (callback != null) {
                callback.onAdResult(true);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The fifth consecutive failure, and each one after it, stores the failure time under
            // id 1, which starts the 5-minute wait checked in loadAdmob.
            admobFailCount++;
            if (admobFailCount >= 5) {
                Date dateFail = new Date();
                settings.setLastFailedLoadTime(1, dateFail.getTime());
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            application.setAdShowing(false);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            application.setAdShowing(false);
            // A successful load ends any failure run and stamps the load time that tryLoadAdmob
            // compares with its 25-minute limit.
            admobFailCount = 0;
            settings.setLastAdsLoaded(1, new Date().getTime());
        }
    };
    private InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            facebookLoading = false;
            application.setAdShowing(false);
            refreshAds();
            if (callback != null) {
                callback.onAdResult(true);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            facebookLoading = false;
            // Same failure counting as AdMob, with the failure time stored under id 0.
            facebookFailCount++;
            if (facebookFailCount >= 5) {
                Date dateFail = new Date();
                settings.setLastFailedLoadTime(0, dateFail.getTime());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            application.setAdShowing(false);
            facebookLoading = false;
            facebookFailCount = 0;
            settings.setLastAdsLoaded(0, new Date().getTime());
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Private; callers go through getInstance, so the AdShowCallback given on the first call is
     * the one kept.
     */
    private InterstitialAdManager(AdsApplication application, AdShowCallback callback) {
        this.application = application;
        showCallback = callback;
        settings = PrefStore.getInstance(application);
        vungleController = VungleAdController.getInstance(application);
    }

    private boolean isVungleReady() {
        String vungleId = settings.getVungleInterstitial();
        if (vungleId != null && !vungleId.equals("")) {
            return Vungle.canPlayAd(vungleId);
        }
        return false;
    }

    /**
     * Loads only when an AdMob id is set, getInAmongType(1) is positive and the instore and show
     * flags are 1. The first call creates the ad; later calls reload only when the current ad is
     * not loaded or is stale, and never while it is still loading.
     */
    private void tryLoadAdmob() {
        String admobId = settings.getGgIdFull();
        if (admobId != null && !admobId.equals("")
                && settings.getInAmongType(1) > 0
                && settings.getInstore() == 1
                && settings.getGgShow() == 1) {
            if (admobAd == null) {
                loadAdmob();
            } else {
                long lastTimeLoad = settings.getLastAdsLoaded(1);
                Date date = new Date();
                long deltaTime = date.getTime() - lastTimeLoad;
                // reload when not loaded or the loaded ad is older than 25 minutes
                if (!admobAd.isLoaded() || deltaTime > 1500000L) {
                    if (!admobAd.isLoading()) {
                        loadAdmob();
                    }
                }
            }
        }
    }

    private void tryLoadFacebook() {
        String fbId = settings.getFbIdFull();
        if (fbId != null && !fbId.equals("")
                && settings.getInAmongType(0) > 0
                && settings.getInstore() == 1
                && settings.getFbShow() == 1) {
            if (facebookAd == null) {
                loadFacebook();
            } else {
                long lastTimeLoad = settings.getLastAdsLoaded(0);
                Date date = new Date();
                long deltaTime = date.getTime() - lastTimeLoad;
                // The facebookLoading flag stands in for a loading query here; the same 25-minute
                // (1500000 ms) staleness limit as AdMob applies.
                if (!facebookLoading && (!facebookAd.isAdLoaded() || deltaTime > 1500000L)) {
                    loadFacebook();
                }
            }
        }
    }

    /**
     * Only asks the callback to load Unity when Unity show is on and the video placement is not
     * ready; the show itself happens in showAdNow.
     */
    private void tryShowUnity() {
        if (settings.getUnityShow() == 1) {
            if (!isUnityReady()) {
                if (showCallback != null) {
                    showCallback.onLoadRequested();
                }
            }
        }
    }

    /**
     * Starts Vungle init or the interstitial load through the controller while the placement
     * cannot play yet.
     */
    private void tryShowVungle() {
        if (settings.getVungleShow() == 1) {
            if (!isVungleReady()) {
                vungleController.initAndLoad();
            }
        }
    }

    /**
     * While an ad is on screen its own close handler reports the result, so a failure is reported
     * here only when nothing is showing.
     */
    private void notifyFailed() {
        if (!application.isAdShowing() && callback != null) {
            callback.onAdResult(false);
        }
    }

    private void loadAdmob() {
        // after 5 failures, wait 5 minutes before trying again
        if (admobFailCount >= 5) {
            long dateFail = settings.getLastFailedLoadTime(1);
            Date date = new Date();
            long delta = date.getTime() - dateFail;
            if (delta >= 300000L) {
                admobFailCount = 0;
            }
        }
        // Each load replaces admobAd, dropping the earlier instance and its listener
        // hookup.
        if (admobFailCount < 5) {
            admobAd = new InterstitialAd(application);
            admobAd.setAdListener(admobListener);
            admobAd.setAdUnitId(settings.getGgIdFull());
            AdRequest adRequest = new AdRequest.Builder().build();
            admobAd.loadAd(adRequest);
        }
    }

    private void loadFacebook() {
        if (facebookFailCount >= 5) {
            long dateFail = settings.getLastFailedLoadTime(0);
            Date date = new Date();
            long delta = date.getTime() - dateFail;

            if (delta >= 300000L) {
                facebookFailCount = 0;
            }
        }

        if (facebookFailCount < 5) {
            // The previous Facebook ad is destroyed before a new one is created for the current
            // id.
            if (facebookAd != null) {
                facebookAd.destroy();
            }
            facebookAd = new com.facebook.ads.InterstitialAd(application, settings.getFbIdFull());
            facebookAd.setAdListener(facebookListener);
            facebookLoading = true;
            facebookAd.loadAd();
        }
    }

    // first provider in the configured order that has an ad ready, or -1
    private int pickReadyProvider() {
        // Example: order [1, 0, 4] with AdMob not loaded and Facebook loaded returns 0 without
        // reading the promo list.
        List<Integer> order = AdOrderProvider.getAdOrder(application);
        for (int i = 0; i < order.size(); i++) {
            int type = order.get(i);
            switch (type) {
                case 0: {
                    if (isFacebookReady()) {
                        return 0;
                    }
                    break;
                }
                case 1: {
                    if (isAdmobReady()) {
                        return 1;
                    }
                    break;
                }
                case 2: {
                    if (isUnityReady()) {
                        return 2;
                    }
                    break;
                }
                case 3: {
                    if (isVungleReady()) {
                        return 3;
                    }
                    break;
                }
                // Promo counts as ready whenever the stored promo list has an item. Ids in the
                // order other than 0 to 4 are skipped.
                case 4: {
                    if (hasPromoItems()) {
                        return 4;
                    }
                    break;
                }
            }
        }
        return -1;
    }

    private boolean isAdmobReady() {
        return admobAd != null && admobAd.isLoaded();
    }

    private boolean isFacebookReady() {
        return facebookAd != null && facebookAd.isAdLoaded();
    }

    private boolean hasPromoItems() {
        // The stored promo list is read on every call, so pickReadyProvider does this read each
        // time it reaches id 4.
        List<PromoItem> promoItems = AppUtils.loadPromoItems(application);
        return promoItems != null && !promoItems.isEmpty();
    }

    private boolean isUnityReady() {
        return UnityMonetization.isReady("video");
    }

    /**
     * All loading is skipped unless getInAppEnable is 1. Called after each close and after each
     * declined show.
     */
    public void refreshAds() {
        if (settings.getInAppEnable() == 1) {
            tryLoadAdmob();
            tryLoadFacebook();
            tryShowUnity();
            tryShowVungle();
        }
    }

    /**
     * Lazily creates one shared manager; later calls return it unchanged and their callback
     * argument is ignored.
     */
    public static InterstitialAdManager getInstance(AdsApplication application, AdShowCallback callback) {
        if (instance == null) {
            instance = new InterstitialAdManager(application, callback);
        }
        return instance;
    }

    public void showAd(AdsApplication.AdCompletionListener listener) {
        callback = listener;
        long lastShowTime = settings.getLastAdsInAppTime();
        Date date = new Date();
        long delta = date.getTime() - lastShowTime;
        // Whole minutes since the last show, rounded down: 90 s gives delta 90000 and distance 1,
        // so with a 2-minute gap the request fails and only triggers a refresh.
        int distance = (int) (delta / (1000 * 60));
        int minuteDelta = settings.getDeltaTimeInApp();
        // A negative stored gap is set to 0 and written back, so the gap check then passes for any
        // non-negative distance.
        if (minuteDelta < 0) {
            minuteDelta = 0;
            settings.setDeltaTimeInApp(minuteDelta);
        }
        if (distance < minuteDelta)
        {
            refreshAds();
            notifyFailed();
        } else {
            showAdNow(listener);
        }
    }

    public void showAdNow(AdsApplication.AdCompletionListener listener) {
        // Readiness is checked once by pickReadyProvider; each case checks again before showing
        // and reports failure if the ad is no longer ready.
        int position = pickReadyProvider();
        Date date = new Date();
        callback = listener;
        if (position >= 0 && settings.getInAppEnable() == 1) {
            // update count
            int count = settings.getCountInType(position);
            count++;
            settings.setCountInType(position, count);

            switch (position) {
                case 0: {
                    if (facebookAd != null && facebookAd.isAdLoaded()) {
                        facebookAd.show();
                        application.setAdShowing(true);
                        settings.setLastAdsInAppTime(date.getTime());
                    } else {
                        notifyFailed();
                    }
                    break;
                }
                case 1: {
                    if (admobAd != null && admobAd.isLoaded()) {
                        admobAd.show();
                        application.setAdShowing(true);
                        settings.setLastAdsInAppTime(date.getTime());
                    } else {
                        notifyFailed();
                    }
                    break;
                }
                case 2: {
                    // Unity is shown through the AdShowCallback; UnityAdsController.showUnityAd
                    // sets adShowing, and its finish goes to the application's completion
                    // listener.
                    if (isUnityReady()) {
                        if (showCallback != null) {
                            showCallback.onShowRequested();
                        }
                        settings.setLastAdsInAppTime(date.getTime());
                    } else {
                        notifyFailed();
                    }
                    break;
                }
                case 3: {
                    if (isVungleReady()) {
                        // VungleAdController sets adShowing and stamps the show time itself when
                        // it plays.
                        vungleController.playAd();
                        settings.setLastAdsInAppTime(date.getTime());
                    } else {
                        notifyFailed();
                    }
                    break;
                }
                case 4: {
                    // The promo screen gets the listener directly; no adShowing flag is set for it
                    // here.
                    application.showPromoAd(listener);
                    settings.setLastAdsInAppTime(date.getTime());
                    refreshAds();
                    break;
                }
                default: {
                    notifyFailed();
                    refreshAds();
                    break;
                }
            }
        } else {
            refreshAds();
            notifyFailed();
        }
    }

    /**
     * Releases only the Facebook ad; the manager stays as the shared instance.
     */
    public void destroy() {
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }

    /**
     * onLoadRequested comes from refreshAds when Unity is not ready, onShowRequested from
     * showAdNow when Unity is picked.
     */
    public interface AdShowCallback {
        public void onShowRequested();

        public void onLoadRequested();
    }
}
