/*
 * Chains native ad sources into a waterfall and reports one overall outcome to its AdLoadListener.
 * load fills pendingTypes with source codes: 0 for Facebook, 1 for AdMob and 2 for a MediumAdView
 * backed by cached promo items. loadNext then puts a child view for the head of the list into this
 * layout. A child's failure removes the head and tries the next entry, or reports failure once the
 * list is empty. A success sets adLoaded, reports it and clears the list, and calls to load while
 * entries remain do nothing.
 */
package elvolio.fbdlite.utifbdler.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adkit.core.listener.AdLoadListener;
import adkit.core.data.remote.service.AppUtils;
import adkit.core.data.model.PromoItem;
import app.ads2.AdOrderProvider;
import app.ads2.PrefStore;

import java.util.ArrayList;
import java.util.List;

import elvolio.fbdlite.utifbdler.widget.medium.base.AdConfig;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdContract;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdPlacement;
import elvolio.fbdlite.utifbdler.widget.medium.base.BaseAdView;

public class NativeAdsLayout
        extends BaseAdView
        implements AdContract {

    /**
     * Passed to each child through setImageResourceAndLoad as its fallback image; starts at -1.
     */
    protected int failedImageResId = -1;
    /**
     * Set on the first child success and never reset in this class.
     */
    private boolean adLoaded;
    /**
     * Queue of source codes; index 0 is the source currently loading.
     */
    private List<Integer> pendingTypes = new ArrayList<>();
    private FacebookAdView facebookView;
    private AdMobNativeView admobView;
    private MediumAdView defaultAdView;

    // -------------------
    // Constructor
    // -------------------

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdsLayout(Context context, AdConfig config) {
        super(context, config);
    }

    public NativeAdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // -------------------
    // Helper
    // -------------------

    private boolean hasCachedAds() {
        // True only with a non-empty owner key and a non-empty stored promo list; an exception
        // while loading the list is printed and counts as false.
        String ownerKey = settings.getOwnerKey();
        if (ownerKey == null || ownerKey.equals("")) {
            return false;
        }

        try {
            List<PromoItem> dataStored = AppUtils.loadPromoItems(context);
            if (dataStored == null || dataStored.size() == 0) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    // Admob ----

    private void loadAdMob() {
        // Each source replaces the previous child, so at most one ad view sits in this layout.
        removeAllViews();
        admobView = new AdMobNativeView(context, config);
        addView(admobView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        admobView.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onSuccess() {
                onAdSuccess();
            }

            @Override
            public void onFailed() {
                onAdFailed();
            }
        });
        // setImageResourceAndLoad starts loading at once, so the listener has to be attached before
        // this call.
        admobView.setImageResourceAndLoad(failedImageResId);
    }

    private void onAdFailed() {
        // Drops the failed head. Example: with [1, 0, 2], an AdMob failure leaves [0, 2] and
        // Facebook loads next; when [2] then fails, the list is empty and the listener hears
        // onFailed once.
        if (pendingTypes.size() > 0) {
            pendingTypes.remove(0);
        }

        if (pendingTypes.size() == 0) {
            if (listener != null) {
                listener.onFailed();
            }
        } else {
            loadNext();
        }
    }

    // Facebook ----

    private void loadFacebook() {
        removeAllViews();
        facebookView = new FacebookAdView(context, config);
        addView(facebookView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        facebookView.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onSuccess() {
                onAdSuccess();
            }

            @Override
            public void onFailed() {
                onAdFailed();
            }
        });
        facebookView.setImageResourceAndLoad(failedImageResId);
    }

    // All ----

    private void fillPendingTypes() {
        // Only the normal native keys count here, even though a child may then request its exit or
        // message key.
        pendingTypes.clear();
        String fbKey = settings.getFbIdNative();
        String ggKey = settings.getGgIdNative();
        boolean canShowGG = settings.getGgNativeShow() == 1 && !ggKey.isEmpty() && settings.getAdsEnable() == 1;
        boolean canShowFB = settings.getFbNativeShow() == 1 && !fbKey.isEmpty() && settings.getAdsEnable() == 1;

        // With both networks available the order is random; Facebook's code 0 goes first only when
        // pickIndex is 0.
        if (canShowGG && canShowFB) {
            int pickIndex = AdOrderProvider.randomInt(0, 1);
            if (pickIndex == 0) {
                pendingTypes.add(0);
                pendingTypes.add(1);
            } else {
                pendingTypes.add(1);
                pendingTypes.add(0);
            }
        } else if (canShowFB) {
            pendingTypes.add(0);
        } else if (canShowGG) {
            pendingTypes.add(1);
        }

        // The cached promo source is appended after any network entries, so it is tried last.
        if (PrefStore.getInstance(context).isInitDone() && hasCachedAds() && settings.getOwnerNativeEnable() == 1) {
            pendingTypes.add(2);
        }
    }

    /**
     * Source 2 shows a MediumAdView, which fillPendingTypes queues only when cached promo items
     * exist.
     */
    private void loadDefaultAd() {
        removeAllViews();
        defaultAdView = new MediumAdView(context, config);
        addView(defaultAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        defaultAdView.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onSuccess() {
                onAdSuccess();
            }

            @Override
            public void onFailed() {
                onAdFailed();
            }
        });
        defaultAdView.setImageResourceAndLoad(failedImageResId);
    }

    private void loadNext() {
        // Starts the head entry without removing it; onAdFailed removes it if that source fails.
        // An unknown code starts nothing.
        if (pendingTypes.size() > 0) {
            int type = pendingTypes.get(0);
            switch (type) {
                case 0:
                    loadFacebook();
                    break;
                case 1:
                    loadAdMob();
                    break;
                case 2:
                    loadDefaultAd();
                    break;
            }
        }
    }

    private void onAdSuccess() {
        adLoaded = true;
        if (listener != null) {
            listener.onSuccess();
        }
        // Clearing after success lets a later load call build a fresh queue.
        pendingTypes.clear();
    }

    // --------------
    // Public
    // --------------

    public void load() {
        // A non-empty queue means a chain is already running, so the call does nothing.
        if (pendingTypes.size() == 0) {
            fillPendingTypes();

            if (pendingTypes.size() > 0) {
                loadNext();
            } else {
                // No source qualifies: failure is reported and no child is added.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }
    }

    /**
     * Switches the config between Exit and Normal; it affects children created afterwards, which
     * read the placement in setupView. Nothing happens when config is null.
     */
    public void setExit(boolean isExit) {
        if (config != null) {
            if (isExit) {
                config.setPlacement(AdPlacement.Exit);
            } else {
                config.setPlacement(AdPlacement.Normal);
            }
        }
    }

    public void setOnLoadedResponse(AdLoadListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Unlike fillPendingTypes, a network counts here if either its normal key or its exit key is
     * set.
     */
    public boolean hasAdsToShow() {
        String keyFBNative = settings.getFbIdNative();
        String keyFBNativeExit = settings.getFbIdNativeExit();
        String keyGGNative = settings.getGgIdNative();
        String keyGGNativeExit = settings.getGgIdNativeExit();

        boolean canShowFb =
                settings.getFbNativeShow() == 1 && (!keyFBNative.isEmpty() || !keyFBNativeExit.isEmpty())
                        && settings.getAdsEnable() == 1;

        boolean canShowGG =
                settings.getGgNativeShow() == 1 && (!keyGGNative.isEmpty() || !keyGGNativeExit.isEmpty())
                        && settings.getAdsEnable() == 1;

        // Same cached promo test as in fillPendingTypes.
        boolean canShowOwner = PrefStore.getInstance(context).isInitDone() && hasCachedAds() && settings.getOwnerNativeEnable() == 1;

        if (canShowFb || canShowGG || canShowOwner) {
            return true;
        } else {
            return false;
        }
    }
}
