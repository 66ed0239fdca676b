/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, pre-20 API): no network,
 * never fills. AdRequest is one ad request; ERROR_CODE_NO_FILL is what every load reports.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The SDK's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * The SDK's builder also has setters such as addTestDevice, while this one only builds.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
