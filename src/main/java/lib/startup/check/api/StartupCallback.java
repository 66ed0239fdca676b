/*
 * Receives true when StartupCheck.run showed the update dialog, false otherwise.
 */
package lib.startup.check.api;

/**
 * Result of StartupCheck.run: whether a dialog was shown.
 */
public interface StartupCallback {
    void onResult(boolean shown);
}
