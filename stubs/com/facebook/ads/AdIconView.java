/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, never fills.
 * AdIconView shows a native ad's icon; here an empty view usable in layouts.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
