/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, never fills.
 * Ad is the common type of the SDK's ads, handed back to the listeners.
 */
package com.facebook.ads;

public interface Ad {
}
