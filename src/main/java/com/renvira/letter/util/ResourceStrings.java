package com.renvira.letter.util;

import com.renvira.letter.MainApplication;

/**
 * Reads string resources through the application context, for code that has no Context.
 */
public class ResourceStrings {

    public static String getString(int resId) {
        return MainApplication.getAppContext().getString(resId);
    }

    public static String get(int resId) {
        return getString(resId);
    }
}
