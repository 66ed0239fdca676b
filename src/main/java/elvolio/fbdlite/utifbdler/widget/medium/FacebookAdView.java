/*
 * Loads one Facebook Audience Network native ad for the placement's key and lays it out in
 * adContainer, with this view acting as the ad's listener. Medium size requests a full NativeAd
 * and fills the medium layout with icon, media, body and social text; any other size requests a
 * NativeBannerAd and fills the small layout. setupView destroys the previous ad of the same kind
 * before creating and loading a new one, and onAdLoaded populates only the ad that is still
 * current. Load errors report to the AdLoadListener and then show the fallback image given to
 * setImageResourceAndLoad.
 */
package elvolio.fbdlite.utifbdler.widget.medium;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import lib.ads.R;
import adkit.core.listener.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

import elvolio.fbdlite.utifbdler.widget.medium.base.AdConfig;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdContract;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdSize;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdTheme;
import elvolio.fbdlite.utifbdler.widget.medium.base.LoadingAdView;

public class FacebookAdView
        extends LoadingAdView
        implements
        AdContract,
        NativeAdListener {

    /**
     * Current small-size ad; on each small-size setupView the old one is destroyed and the field
     * replaced.
     */
    private NativeBannerAd fbBannerAd;
    /**
     * Current medium-size ad, always created as a NativeAd in setupView, which the cast in
     * onAdLoaded depends on.
     */
    private NativeAdBase fbAd;

    // ---------------
    // Constructor
    // ---------------

    public FacebookAdView(Context context, AdConfig config) {
        super(context, config);
    }

    // ---------------
    // Base
    // ---------------

    public void setImageResourceAndLoad(int resId) {
        // The resource id is stored as failedImageResId for the fallback view, and loading starts
        // at once.
        this.failedImageResId = resId;
        setupView();
    }

    public void setupView() {
        String keyFBNativeExit = settings.getFbIdNativeExit();
        String keyFBNative = settings.getFbIdNative();
        String messageKey = settings.getFbNativeMessageId();

        // Exit and Message use their own key only when it is non-empty; otherwise, and for any
        // other placement, the normal native key stays. Example: Exit with an empty exit key
        // requests the normal key.
        switch (config.getPlacement()) {
            case Exit:
                if (!keyFBNativeExit.isEmpty()) {
                    keyFBNative = keyFBNativeExit;
                }
                break;
            case Message:
                if (!messageKey.isEmpty()) {
                    keyFBNative = messageKey;
                }
                break;
        }

        // Medium
        if (config.getSize() == AdSize.Medium) {
            // Each failure path calls onFailed synchronously inside setupView. A NativeAdsLayout
            // parent may therefore start its next source before setImageResourceAndLoad returns.
            if (settings.getFbNativeShow() == 1 && !keyFBNative.equals("")) {
                if (settings.getAdsEnable() == 1) {
                    showLoading();
                    // Destroying the previous ad before replacing the field keeps only the newest
                    // request held, so onAdLoaded can match results against it by identity.
                    if (this.fbAd != null) {
                        this.fbAd.destroy();
                    }
                    this.fbAd = new NativeAd(context, keyFBNative);
                    // Registering this view as the listener routes load, error, click and
                    // impression callbacks to the methods below.
                    this.fbAd.setAdListener(this);
                    this.fbAd.loadAd();
                } else {
                    // Ads are disabled globally: failure is reported at once and the container is
                    // left empty without showing the fallback image.
                    if (listener != null) {
                        listener.onFailed();
                    }
                    hideLoading();
                    adContainer.removeAllViews();
                }
            } else {
                // The show flag is off or the key is empty: the same immediate failure as the
                // branch above.
                if (listener != null) {
                    listener.onFailed();
                }
                hideLoading();
                adContainer.removeAllViews();
            }
        }
        // Small
        else {
            // Same checks as the medium branch, applied to a NativeBannerAd.
            if (settings.getFbNativeShow() == 1 && !keyFBNative.equals("")) {
                if (settings.getAdsEnable() == 1) {
                    showLoading();
                    // The previous banner ad is destroyed so only the newest request stays
                    // current.
                    if (this.fbBannerAd != null) {
                        this.fbBannerAd.destroy();
                    }
                    this.fbBannerAd = new NativeBannerAd(context, keyFBNative);
                    fbBannerAd.setAdListener(this);
                    fbBannerAd.loadAd();
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    hideLoading();
                    adContainer.removeAllViews();
                }
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
                hideLoading();
                adContainer.removeAllViews();
            }
        }
    }

    // ----------------
    // Facebook Ad
    // ----------------

    @Override
    public void onAdLoaded(Ad ad) {
        // A stale ad, one requested before setupView ran again, is ignored.
        if (ad != this.fbAd && ad != this.fbBannerAd) {
            return;
        }
        hideLoading();

        // Success is reported before the ad is populated.
        if (listener != null) {
            listener.onSuccess();
        }

        // Medium
        if (config.getSize() == AdSize.Medium) {
            // Under Medium only the current NativeAd is drawn; this check also keeps the NativeAd
            // cast below to an object built as one.
            if (this.fbAd == null || this.fbAd != ad) {
                return;
            }

            // Clear any previous view registration
            this.fbAd.unregisterView();
            this.populateNativeAd((NativeAd) this.fbAd);
        }

        // Small
        else {
            // Under any other size only the current banner ad is drawn.
            if (fbBannerAd == null || fbBannerAd != ad) {
                return;
            }
            // Clear any previous view registration
            this.fbBannerAd.unregisterView();
            this.populateBannerAd(fbBannerAd);
        }
    }

    /**
     * The click, media download and impression callbacks are required by NativeAdListener and take
     * no action here.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Any error reported for an ad this view listens to notifies the listener first, then
        // shows the fallback and empties the container; a NativeAdsLayout parent may already have
        // moved to its next source by then.
        if (listener != null) {
            listener.onFailed();
        }

        this.showFallback();
        adContainer.removeAllViews();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    // ----------------
    // Extension
    // ----------------

    // Measurement ---

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is left unchanged to the superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // -----------------------
    // Public
    // -----------------------

    public void setOnLoadedResponse(AdLoadListener listener) {
        // Must be called before setImageResourceAndLoad, because several failure paths in
        // setupView call the listener synchronously.
        this.listener = listener;
    }

    // ----------------
    // Big Native Layout
    // ----------------

    private void populateNativeAd(NativeAd nativeAd) {
        // Builds the medium view for a loaded NativeAd: inflates the layout, swaps it into
        // adContainer, fills the text fields, registers clicks, tags components and applies theme
        // colors.
        setVisibility(VISIBLE);
        // Inflated without a parent; the layout params come from adContainer when it is added.
        View adView = inflater.inflate(R.layout.native_layout_medium_fb, null);
        RelativeLayout holder = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        if (holder != null) {
            // The AdChoices control goes in at index 0 of its holder, and only when the layout has
            // that holder.
            holder.addView(new AdChoicesView(context, nativeAd, true), 0);
        }

// Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.myImageViewIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.primary);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        // Every playback callback is a no-op; the listener is attached but nothing reacts to media
        // events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }
        });

        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.cta);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Register the icon, media and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // The whole inflated view is registered with the media view and the icon, and the icon,
        // media and call-to-action are the clickable views.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags each view with its native component role for the SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // Light theme uses the light color set; any other theme value falls through to the dark
        // set.
        if (config.getTheme() == AdTheme.Light) {
            nativeAdTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_light));
            nativeAdBody.setTextColor(getContext().getResources().getColor(R.color.native_text_body_light));
            nativeAdSocialContext.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_light));
            sponsoredLabel.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_light));
            nativeAdCallToAction.setBackgroundResource(R.drawable.button_selector_round_light);
            nativeAdCallToAction.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_light));
        } else {
            nativeAdTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
            nativeAdBody.setTextColor(getContext().getResources().getColor(R.color.native_text_body_dark));
            nativeAdSocialContext.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_dark));
            sponsoredLabel.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_dark));
            nativeAdCallToAction.setBackgroundResource(R.drawable.button_selector_round_dark);
            nativeAdCallToAction.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_dark));
        }
    }

    // ----------------
    // Small Native Layout
    // ----------------

    private void populateBannerAd(NativeBannerAd bannerAd) {
        // Small counterpart of populateNativeAd: it has no media view or body text, and only the
        // title and call-to-action are clickable.
        setVisibility(VISIBLE);
        View adView = inflater.inflate(R.layout.native_layout_small_fb, null);
        RelativeLayout holder = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        if (holder != null) {
            // As in the medium layout, AdChoices is added first in its holder when the holder
            // exists.
            holder.addView(new AdChoicesView(context, bannerAd, true), 0);
        }

// Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.primary);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.myImageViewIcon);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.cta);

        // Set the Text.
        nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(bannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
        sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

// Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Registration passes the icon as the only image asset, since the small layout has no
        // media view.
        bannerAd.registerViewForInteraction(
                adView,
                nativeAdIcon,
                clickableViews);

        // Same theme split as the medium layout, without a body color.
        if (config.getTheme() == AdTheme.Light) {
            nativeAdTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_light));
            nativeAdSocialContext.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_light));
            sponsoredLabel.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_light));
            nativeAdCallToAction.setBackgroundResource(R.drawable.button_selector_round_light);
            nativeAdCallToAction.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_light));
        } else {
            nativeAdTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
            nativeAdSocialContext.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_dark));
            sponsoredLabel.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_dark));
            nativeAdCallToAction.setBackgroundResource(R.drawable.button_selector_round_dark);
            nativeAdCallToAction.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_dark));
        }
    }
}
