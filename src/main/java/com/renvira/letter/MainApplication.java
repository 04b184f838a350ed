/*
 * Sets up process-wide state at startup: the application context is kept in a static field for
 * code with no Context at hand, the shared SVGA parser is initialized, and the ad manager gets the
 * app name, splash activity, icon and ids.
 */
package com.renvira.letter;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.opensource.svgaplayer.R;
import com.opensource.svgaplayer.SVGAParser;

import ads.sdk.core.AdManager;

public class MainApplication extends MultiDexApplication {
    private static Context appContext;

    /**
     * Returns null if read before onCreate has assigned it.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        SVGAParser.Companion.shareParser().init(this);

        AdManager.init(this, getString(R.string.app_name), SplashActivity.class, com.bee.booster.greze.R.mipmap.arg, "com.bee.booster.greze.activity.Splash");
        AdManager.setIds("YOUR_ADMOB_AD_UNIT_ID",
                "YOUR_FACEBOOK_PLACEMENT_ID");

        SVGAParser.Companion.shareParser().init(this);
    }
}
