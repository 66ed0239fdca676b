/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, pre-20 API): no network,
 * never fills. AdActivity is the activity the SDK shows full-screen ads in; here it is never
 * started.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
