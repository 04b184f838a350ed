package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA animation view: the renderer is not rebuilt; it draws nothing and
 * "plays" 150 frames per loop, one every 16 ms on the main looper, reporting each through
 * SVGACallback.onStep and calling onFinished after its loops.
 */
public class SVGAImageView extends ImageView {

    private static final int FRAMES = 150;
    private static final long FRAME_MS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops = 1;
    private int frame;
    private int loop;
    private boolean animating;
    private boolean clearsAfterStop;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onStep(frame, frame / (double) (FRAMES - 1));
            }
            frame++;
            if (frame < FRAMES) {
                handler.postDelayed(this, FRAME_MS);
            } else if (++loop < loops) {
                frame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
                handler.postDelayed(this, FRAME_MS);
            } else {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity entity) {
    }

    /** Values below 1 play one loop. */
    public void setLoops(int loops) {
        this.loops = Math.max(1, loops);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        handler.removeCallbacks(step);
        frame = 0;
        loop = 0;
        animating = true;
        handler.post(step);
    }

    /** Like the real view, playback stops when the view leaves the window. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(step);
        animating = false;
    }
}
