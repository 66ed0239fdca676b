/*
 * Drives the Vungle SDK for two placements read from PrefStore: the interstitial, loaded by
 * initAndLoad and played by playAd for InterstitialAdManager, and the rewarded video, loaded by
 * initVungle and reported through VungleCallback. Each init path initializes the SDK only when it
 * is not yet initialized and the matching share in PrefStore is positive, then loads its
 * placement. playCallback tells the two placements apart by comparing the ended placement id with
 * the ids in settings; interstitial ends and errors clear adShowing, report true to the
 * application's completion listener and call onInterstitialClosed.
 */
package ads.mediation;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import app.ads2.AdsApplication;
import app.ads2.PrefStore;

import java.util.Date;

public class VungleAdController {
    private AdsApplication application;
    private PrefStore settings;

    private static VungleAdController instance;
    /**
     * Rewarded listener; it gets onReady, onCompleted, onSkipped or onFailed.
     */
    private VungleCallback callback;

    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
        }

        // For rewarded, completed selects onCompleted or onSkipped, then initVungle loads the next
        // rewarded ad. For the interstitial, both flags are ignored: adShowing is cleared and true is
        // reported. No reload follows here.
        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            if (placementId != null) {
                if (placementId.equals(settings.getVungleRewardedVideo())) {
                    if (callback != null) {
                        if (completed) {
                            callback.onCompleted();
                        } else {
                            callback.onSkipped();
                        }
                    }
                    initVungle();
                } else if (placementId.equals(settings.getVungleInterstitial())) {
                    application.setAdShowing(false);
                    if (application != null) {
                        if (application.getAdCompletionListener() != null) {
                            application.getAdCompletionListener().onAdResult(true);
                        }
                        application.onInterstitialClosed();
                    }
                }
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            // A rewarded play error counts as skipped and starts no reload; an interstitial error
            // is reported to the completion listener as true, like a normal close.
            if (placementId != null) {
                if (placementId.equals(settings.getVungleRewardedVideo())) {
                    if (callback != null) {
                        callback.onSkipped();
                    }
                } else if (placementId.equals(settings.getVungleInterstitial())) {
                    application.setAdShowing(false);
                    if (application != null) {
                        if (application.getAdCompletionListener() != null) {
                            application.getAdCompletionListener().onAdResult(true);
                        }
                        application.onInterstitialClosed();
                    }
                }
            }
        }
    };
    // The interstitial's readiness is read through Vungle.canPlayAd, so load results need no handling.
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
        }
    };

    private VungleAdController(AdsApplication app) {
        application = app;
        settings = PrefStore.getInstance(app);
    }

    /**
     * One controller per process, built from the first application passed in.
     */
    public static VungleAdController getInstance(AdsApplication app) {
        if (instance == null) {
            instance = new VungleAdController(app);
        }
        return instance;
    }

    /**
     * Requests the interstitial when it cannot play yet; it is also requested whenever
     * getInAmongType(3) is not positive, whatever its state.
     */
    private void loadAd() {
        if (!settings.getVungleInterstitial().isEmpty()) {
            if (!Vungle.canPlayAd(settings.getVungleInterstitial()) || settings.getInAmongType(3) <= 0) {
                if (loadCallback != null) {
                    Vungle.loadAd(settings.getVungleInterstitial(), loadCallback);
                }
            }
        }
    }

    /**
     * An already playable rewarded ad is reported at once without a new load; otherwise a load is
     * made only with a positive rewarded share, and its result is matched against the current
     * rewarded id before onReady or onFailed.
     */
    private void loadRewardedAd() {
        if (!settings.getVungleRewardedVideo().isEmpty()) {
            if (Vungle.canPlayAd(settings.getVungleRewardedVideo())) {
                if (callback != null) {
                    callback.onReady();
                }
            } else if (settings.getRewardedAmongType(3) > 0) {
                Vungle.loadAd(settings.getVungleRewardedVideo(), new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placementId) {
                        if (placementId != null) {
                            if (placementId.equals(settings.getVungleRewardedVideo())) {
                                if (callback != null) {
                                    callback.onReady();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String placementId, Throwable throwable) {
                        if (placementId != null) {
                            if (placementId.equals(settings.getVungleRewardedVideo())) {
                                if (callback != null) {
                                    callback.onFailed();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * An init failure goes to the rewarded callback as onFailed; when no init is needed the
     * rewarded load starts at once.
     */
    public void initVungle() {
        if (!Vungle.isInitialized() && settings.getRewardedAmongType(3) > 0) {
            Vungle.init(settings.getVungleIdFull(), application, new InitCallback() {
                @Override
                public void onSuccess() {
                    loadRewardedAd();
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                }
            });
        } else {
            loadRewardedAd();
        }
    }

    /**
     * Does nothing, and reports nothing, when the interstitial cannot play; InterstitialAdManager
     * checks Vungle.canPlayAd before calling. The show time is stamped after the play call.
     */
    public void playAd() {
        if (Vungle.canPlayAd(settings.getVungleInterstitial())) {
            application.setAdShowing(true);
            Vungle.playAd(settings.getVungleInterstitial(), null, playCallback);
            Date dateNow = new Date();
            settings.setLastAdsInAppTime(dateNow.getTime());
        }
    }

    /**
     * Same gating as initVungle but keyed on the interstitial share; an init error is dropped, so
     * the interstitial stays unavailable until a later refresh calls this again.
     */
    public void initAndLoad() {
        if (!Vungle.isInitialized() && settings.getInAmongType(3) > 0) {
            Vungle.init(settings.getVungleIdFull(), application, new InitCallback() {
                @Override
                public void onSuccess() {
                    loadAd();
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {

                }
            });
        } else {
            loadAd();
        }
    }

    /**
     * Only the rewarded path calls it; interstitial results go to the application's completion
     * listener.
     */
    public interface VungleCallback {
        public void onReady();

        public void onCompleted();

        public void onSkipped();

        public void onFailed();
    }
}
