/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, never fills.
 * AdChoicesView is the "AdChoices" badge of a native ad; here an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
