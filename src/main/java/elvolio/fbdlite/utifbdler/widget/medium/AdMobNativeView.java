/*
 * Loads one AdMob unified native ad for the key chosen by the configured placement and shows it in
 * adContainer. The outcome goes to the AdLoadListener set through setOnLoadedResponse.
 * setImageResourceAndLoad stores the fallback image id, then runs setupView, which checks the show
 * and enable flags, shows the loading state and starts an AdLoader. On success the ad is wrapped
 * in an AdMobNativeStyledView, sized by config.getSize() and styled from the config. On failure
 * the listener hears first, then the fallback is shown and the container is emptied.
 */
package elvolio.fbdlite.utifbdler.widget.medium;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import lib.ads.R;
import adkit.core.listener.AdLoadListener;

import elvolio.fbdlite.utifbdler.widget.medium.base.AdConfig;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdContract;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdSize;
import elvolio.fbdlite.utifbdler.widget.medium.base.LoadingAdView;
import elvolio.fbdlite.utifbdler.widget.medium.template.AdMobNativeStyledView;
import elvolio.fbdlite.utifbdler.widget.medium.template.NativeStyles;

public class AdMobNativeView extends LoadingAdView implements AdContract {

    /**
     * Set in setupView each time a request is started; the loader keeps the load and failure
     * callbacks built there.
     */
    private AdLoader adLoader;
    /**
     * Holds the most recently delivered ad and is replaced on each successful load.
     */
    private UnifiedNativeAd unifiedAd;

    // ----------------
    // Constructor
    // ----------------

    public AdMobNativeView(Context context, AdConfig config) {
        super(context, config);
    }

    // ----------------
    // Public
    // ----------------

    public void setOnLoadedResponse(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setupView() {
        String keyGGNative = settings.getGgIdNative();
        String keyGGNativeExit = settings.getGgIdNativeExit();
        String messageKey = settings.getGgNativeMessageId();

        // Exit and Message use their own key only when it is non-empty, so an Exit placement with
        // an empty exit key still requests the normal native key; any other placement keeps the
        // normal key.
        switch (config.getPlacement()) {
            case Exit:
                if (!keyGGNativeExit.isEmpty()) {
                    keyGGNative = keyGGNativeExit;
                }
                break;

            case Message:
                if (!messageKey.isEmpty()) {
                    keyGGNative = messageKey;
                }
                break;
        }

        // Loading needs the show flag at exactly 1 and a non-empty key, then ads enabled at 1;
        // otherwise the loading state is hidden and the container cleared.
        if (settings.getGgNativeShow() == 1 && !keyGGNative.equals("")) {
            if (settings.getAdsEnable() == 1) {
                showLoading();
                AdLoader.Builder builder = new AdLoader.Builder(context, keyGGNative);

                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        hideLoading();
                        NativeStyles.NativeStylesBuilder stylesBuilder = new NativeStyles.NativeStylesBuilder();
                        stylesBuilder.setConfig(config);
                        NativeStyles styles = stylesBuilder.build();

                        AdMobNativeStyledView view;
                        // Medium size gets the medium layout; every other size gets the small one.
                        if (config.getSize() == AdSize.Medium) {
                            view = new AdMobNativeStyledView(context, R.layout.native_layout_medium_admob);
                        } else {
                            view = new AdMobNativeStyledView(context, R.layout.native_layout_small_admob);
                        }
                        unifiedAd = nativeAd;
                        view.setStyles(styles);
                        view.setNativeAd(unifiedAd);
                        // Clears earlier children so the container holds only the new ad view.
                        adContainer.removeAllViews();
                        adContainer.addView(view);

                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });

                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The listener is told before the fallback is shown; a NativeAdsLayout
                        // parent reacts in that same call by removing this view and starting its
                        // next source.
                        if (listener != null) {
                            listener.onFailed();
                        }
                        showFallback();
                        adContainer.removeAllViews();
                    }
                });

                adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                hideLoading();
                adContainer.removeAllViews();
            }
        } else {
            hideLoading();
            adContainer.removeAllViews();
        }
    }

    public void setImageResourceAndLoad(int resId) {
        // The resource id is stored as failedImageResId, and loading starts at once, so set the
        // listener first.
        this.failedImageResId = resId;
        setupView();
    }
}
