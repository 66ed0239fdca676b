/*
 * Declares an empty interface, so implementers have no methods to supply.
 */
package com.DrasaVik.videoshdforfb.callback;

public interface ResultCallback {
}
