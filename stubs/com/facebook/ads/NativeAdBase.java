/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, never fills.
 * Every loadAd() reports AdError.NO_FILL to the listener on the main thread; the ad never holds
 * content, so its getters return null.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    private NativeAdListener listener;

    /**
     * Context and placement ID are ignored here, while the SDK requests ads for that placement.
     */
    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports "no fill" to the listener, posted on the main thread, unless destroyed before. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Releases the ad: its listener hears nothing more. */
    public void destroy() {
        listener = null;
    }

    /**
     * Does nothing here, while the SDK releases the views registered for interaction.
     */
    public void unregisterView() {
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /** Labels of the parts of a native ad view. */
    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        /** Marks view as showing the given part of the ad. */
        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}
