package com.renvira;

/**
 * Stand-in for the ad service's request handle: the ad service is not rebuilt; destroy() drops
 * the pending answer of a load.
 */
public interface AdHandle {
    void destroy();
}
