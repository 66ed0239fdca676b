/*
 * Reads and writes the passcode in Prefs; neither method uses its Context parameter.
 */
package com.DrasaVik.videoshdforfb;

import android.content.Context;

import com.DrasaVik.videoshdforfb.media.Prefs;

/**
 * The one stored passcode: the Prefs key "PASSCODE", which the lock screens also read directly.
 */
public class PasscodeStore {

    private static final String KEY_PASSCODE = "PASSCODE";

    public static void savePasscode(Context context, String passcode) {
        // Stores the string as given, including an empty one, which getPasscode then reads the
        // same as none set.
        Prefs.put(KEY_PASSCODE, passcode);
    }

    /**
     * Returns the stored passcode, or "" when none was set.
     */
    public static String getPasscode(Context context) {
        return (String) Prefs.get(KEY_PASSCODE, "");
    }
}
