package com.renvira;

import android.view.ViewGroup;

/**
 * Stand-in for the ad service's loaded ad: the ad service is not rebuilt and never loads one, so
 * nothing implements this.
 */
public interface AdObject {
    boolean isRelease();

    void show();

    void show(ViewGroup container);
}
