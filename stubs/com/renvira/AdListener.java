package com.renvira;

/**
 * Stand-in for the ad service's listener: the ad service is not rebuilt; every callback is empty
 * so callers override only what they need.
 */
public abstract class AdListener {
    public void onClose() {
    }

    public void onFail() {
    }

    public void onLoaded(AdObject adObject) {
    }

    public void onShow() {
    }
}
