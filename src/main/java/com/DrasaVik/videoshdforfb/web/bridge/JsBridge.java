/*
 * Holds a static counter that resetCounter sets back to zero.
 */
package com.DrasaVik.videoshdforfb.web.bridge;

/**
 * Counter of the page bridge; MainActivity resets it when it comes back from another screen.
 */
public class JsBridge {
    private static int counter;

    public static void resetCounter() {
        counter = 0;
    }
}
