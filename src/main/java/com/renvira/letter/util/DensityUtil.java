package com.renvira.letter.util;

import com.renvira.letter.MainApplication;

public class DensityUtil {

    /**
     * Converts dp to whole pixels for the current screen density.
     */
    public static int dp(float dp) {
        float density = MainApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
