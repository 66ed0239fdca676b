/*
 * Wraps one private SharedPreferences file behind static get and put calls. Each call picks the
 * typed getter or setter from the runtime type of the default or the value. init must run first,
 * since prefs stays null until then.
 */
package com.DrasaVik.videoshdforfb.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key/value store, on the SharedPreferences "app_prefs". All static; init(Context)
 * is called once from the Application's onCreate.
 */
public class Prefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value of the default's type (String, Boolean, Integer or Long), or the default.
     */
    public static Object get(String key, Object def) {
        // The default's boxed type picks the getter, so a key must be read with the type it was
        // written with: a long written by put and read with an Integer default fails in getInt. A
        // null default counts as a String.
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        }
        return prefs.getString(key, (String) def);
    }

    /**
     * Stores a String, Boolean, Integer or Long under its own type.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }
}
