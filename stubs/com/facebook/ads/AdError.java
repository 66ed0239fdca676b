/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, never fills.
 * AdError is the error given to onError; the stand-in only ever reports NO_FILL.
 */
package com.facebook.ads;

/**
 * The SDK's AdError also has getErrorCode and getErrorMessage, which this stub lacks.
 */
public class AdError {

    /** The SDK's "no fill" error. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
