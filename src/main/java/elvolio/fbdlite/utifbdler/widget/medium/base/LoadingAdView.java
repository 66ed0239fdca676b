/*
 * Adds the container layout and the loading state to BaseAdView. The constructor inflates a medium
 * or small container into this view and caches its ad container, shimmer and background views.
 * Subclasses call showLoading while fetching, then hideLoading on success or showFallback on
 * failure.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import adkit.core.res.R;

public abstract class LoadingAdView extends BaseAdView {
    /**
     * A value of -1 means no fallback image has been set.
     */
    protected int failedImageResId = -1;
    protected LayoutInflater inflater;
    protected LinearLayout adContainer;
    private ShimmerFrameLayout shimmerView;
    private View background;

    /**
     * Relies on the super constructor having set config before inflateLayout picks the container.
     */
    public LoadingAdView(Context context, AdConfig config) {
        super(context, config);
        inflater = LayoutInflater.from(context);
        inflateLayout();
    }

    private void inflateLayout() {
        if (config.getSize() == AdSize.Medium) {
            inflater.inflate(R.layout.layout_ads_container_medium, this, true);
        } else {
            inflater.inflate(R.layout.layout_ads_container_small, this, true);
        }

        // Both container layouts are expected to contain these three ids; background is used
        // straight away.
        adContainer = (LinearLayout) findViewById(R.id.native_ad_unit);
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        background = findViewById(R.id.background);
        background.setBackgroundColor(config.getBackgroundColor());
    }

    protected void showFallback() {
        shimmerView.stopShimmer();
        // The failed image shows only when an image id was set and the size is not Medium. For
        // example, Banner with an id keeps the shimmer view visible with its effect removed, hides
        // the attribution and main layout, and shows the image. Every other case hides the shimmer
        // view entirely.
        if (failedImageResId != -1 && config.getSize() != AdSize.Medium) {
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.setShimmer(null);
            shimmerView.clearAnimation();
            TextView adAttribution = (TextView) shimmerView.findViewById(R.id.AdAttribution);
            ConstraintLayout layoutMain = (ConstraintLayout) shimmerView.findViewById(R.id.myLayoutMain);
            ImageView failedImage = (ImageView) shimmerView.findViewById(R.id.myImageViewDefaultAdsFailed);

            adAttribution.setVisibility(INVISIBLE);
            layoutMain.setVisibility(INVISIBLE);
            failedImage.setImageResource(failedImageResId);
        } else {
            shimmerView.setVisibility(View.GONE);
        }
    }

    /**
     * Used once content is ready to replace the placeholder.
     */
    protected void hideLoading() {
        shimmerView.setVisibility(View.GONE);
        shimmerView.stopShimmer();
    }

    protected void showLoading() {
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
    }
}
