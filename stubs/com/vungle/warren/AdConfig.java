/*
 * Stand-in for the Vungle 6.x SDK (com.vungle.warren): no network, never fills.
 * AdConfig holds a play request's options (the app passes null).
 */
package com.vungle.warren;

public class AdConfig {
}
