/*
 * Keeps at most one loaded interstitial in a static field. loadAd requests it and the listener
 * stores it once it loads. showAd shows it if it is still usable, then drops it.
 */
package com.renvira.letter.util;

import android.app.Activity;

import com.renvira.AdListener;
import com.renvira.AdObject;

import ads.sdk.core.AdManager;

/**
 * Loads one interstitial ad and shows it on the next call to showAd.
 */
public class AdHelper {
    private static final int INTERSTITIAL_ID = 600002;
    private static AdObject loadedAd;

    public static void loadAd(Activity activity) {
        AdManager.loadAd(INTERSTITIAL_ID, activity, 1, new AdListener() {
            @Override
            public void onLoaded(AdObject ad) {
                loadedAd = ad;
            }
        });
    }

    public static void showAd() {
        if (loadedAd != null && !loadedAd.isRelease()) {
            loadedAd.show();
        }
        // Cleared even when nothing was shown, so each loaded ad is shown at most once and a fresh
        // loadAd is needed before the next show.
        loadedAd = null;
    }
}
