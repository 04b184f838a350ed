/*
 * Reads and writes boolean and int settings by key in one private preferences file; every call
 * fetches that file through the given context.
 */
package com.renvira.letter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the app's settings in one SharedPreferences file.
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "letter_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get straight after a put already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
