/*
 * Loads promo items on a background thread and shows one of them, picked by a random index, as a
 * native-style ad inside the container inherited from LoadingAdView. setupView starts the load
 * only when PrefStore reports init done. onPreExecute shows the shimmer, and onPostExecute either
 * binds an item or shows the fallback, then reports the outcome to the AdLoadListener.
 * bindNativeAds inflates a small or medium item layout by config size and fills the icon, title,
 * rating and call-to-action; for Medium it also fills the feature image and body. Clicks go
 * through openUrl, which fills URL placeholders before handing off to AdProviderRegistry.
 */
package elvolio.fbdlite.utifbdler.widget.medium;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import adkit.core.data.model.PromoItem;
import adkit.core.data.remote.service.AdType;
import adkit.core.data.remote.service.AppUtils;
import adkit.core.listener.AdLoadListener;
import adkit.core.res.R;
import app.ads2.AdOrderProvider;
import app.ads2.AdProviderRegistry;
import app.ads2.PrefStore;

import elvolio.fbdlite.utifbdler.widget.medium.base.AdConfig;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdSize;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdTheme;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdContract;
import elvolio.fbdlite.utifbdler.widget.medium.base.LoadingAdView;

import java.util.List;

/**
 * Shows one promo item from AppUtils.loadPromoItems, picked from the loaded list, in the layout chosen by
 * the config size.
 */
public class MediumAdView extends LoadingAdView
        implements AdContract {
    /**
     * Keeps a reference to the running load; each setupView call replaces it with a new task.
     */
    private AsyncTask<Void, Void, List<PromoItem>> loadTask;

    /**
     * The container layout is inflated inside the super constructor from the config's size, so the
     * size must be chosen before construction; a null config gives the Medium container.
     */
    public MediumAdView(Context context, AdConfig config) {
        super(context, config);
    }

    /**
     * On the background path the listener is read only when onPostExecute runs, so it can be set
     * until then; on the not-initialised path it must already be set.
     */
    public void setOnLoadedResponse(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setupView() {
        // Without completed init no load starts: the listener gets onFailed and the shimmer is
        // hidden, with no fallback image shown.
        if (PrefStore.getInstance(context).isInitDone()) {
            loadTask = new AsyncTask<Void, Void, List<PromoItem>>() {
                @Override
                protected List<PromoItem> doInBackground(Void... voids) {
                    // Any exception from loading becomes a null result, which onPostExecute treats
                    // as a failure.
                    try {
                        return AppUtils.loadPromoItems(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading();
                }

                @Override
                protected void onPostExecute(List<PromoItem> result) {
                    super.onPostExecute(result);
                    // Failure covers a null or empty list and an owner-native flag of 0; for
                    // example, a list of three items with the flag at 0 still fails and shows the
                    // fallback.
                    if (result == null || result.size() == 0 || settings.getOwnerNativeEnable() == 0) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        showFallback();
                        return;
                    }

                    // The shimmer is hidden before binding, so the item layout is already visible
                    // when onSuccess fires.
                    hideLoading();
                    bindNativeAds(result);

                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            };
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (listener != null) {
                listener.onFailed();
            }
            hideLoading();
        }
    }

    /**
     * The image id is stored before loading so that showFallback can use it; it only takes effect
     * for non-Medium sizes.
     */
    public void setImageResourceAndLoad(int resId) {
        failedImageResId = resId;
        setupView();
    }

    /**
     * Expects a non-empty list, which onPostExecute guarantees before calling.
     */
    private void bindNativeAds(List<PromoItem> promoItems) {
        adContainer.removeAllViews();

        final View adView;
        // Any size other than Banner, which here means Medium, gets the medium item layout.
        if (config.getSize() == AdSize.Banner) {
            adView = inflater.inflate(R.layout.native_layout_small_owner, null);
        } else {
            adView = inflater.inflate(R.layout.native_layout_medium_owner, null);
        }
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // The bounds passed are 0 and size minus 1; with a single item both are 0, so only index 0
        // is requested.
        int index = AdOrderProvider.randomInt(0, promoItems.size() - 1);

        final ImageView iconImage = (ImageView) adView.findViewById(R.id.icon);
        final TextView title = (TextView) adView.findViewById(R.id.primary);
        final Button cta = (Button) adView.findViewById(R.id.cta);

        final PromoItem item = promoItems.get(index);

        final String iconUrl = item.getIconUrl();
        // A null or empty icon URL skips Picasso, leaving the icon view as the layout defines it.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            Picasso.get()
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_placeholding)
                    .error(R.drawable.ic_placeholding)
                    .into(iconImage);
        }

        // Only the Medium branch looks up the feature image and body views; a Banner layout is
        // never searched for them.
        if (config.getSize() == AdSize.Medium) {
            final RoundedImageView featureImage = (RoundedImageView) adView.findViewById(R.id.myImageViewFeature);
            final String imageUrl = item.getImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_placeholding)
                        .error(R.drawable.ic_placeholding)
                        .into(featureImage);
            }

            featureImage.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    openUrl(item.getClickUrl());
                }
            });

            TextView body = (TextView) adView.findViewById(R.id.body);
            body.setText(item.getDescription());
            body.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
        }

        final RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.ratingBar);
        ratingBar.setRating(item.getRating());
        // Disabled so the rating is display-only.
        ratingBar.setEnabled(false);

        title.setText(item.getTitle());
        cta.setText(item.getCtaText());

        cta.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openUrl(item.getClickUrl());
            }
        });

        // Light theme uses the dark title color for Medium and the light one for Banner; Dark
        // theme always uses the dark title color.
        if (config.getTheme() == AdTheme.Light) {
            if (config.getSize() == AdSize.Medium) {
                title.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
            } else {
                title.setTextColor(getContext().getResources().getColor(R.color.native_text_title_light));
            }

            cta.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_light));
            cta.setBackgroundResource(R.drawable.button_selector_round_light);
        } else {
            title.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
            cta.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_dark));
            cta.setBackgroundResource(R.drawable.button_selector_round_dark);
        }
    }

    /**
     * Replaces every {SOURCE} with 1 and every {ADS_TYPE} with AdType.ADS_TYPE; for example, a
     * click URL ending in ?s={SOURCE} becomes ?s=1. clickUrl must be non-null, since replace is
     * called on it directly.
     */
    public void openUrl(String clickUrl) {
        String finalUrl = clickUrl
                .replace("{SOURCE}", "1")
                .replace("{ADS_TYPE}", AdType.ADS_TYPE);

        AdProviderRegistry.openUrl(context, finalUrl);
    }
}
