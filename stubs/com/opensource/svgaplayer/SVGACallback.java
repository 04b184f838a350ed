package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player's playback callback: the renderer is not rebuilt; SVGAImageView
 * reports its fixed frames through this interface.
 */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
