package com.renvira.letter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renvira.letter.R;

import lib.sdk.core.SdkController;

/**
 * Activity that plays an SVGA animation asset on screen before
 * transitioning to the actual content layout. The content
 * is inflated only after the animation finishes, or at once when the asset can't be decoded.
 *
 * Subclasses must provide the content layout id and the path to the SVGA asset.
 */
public abstract class SvgaActivity extends AppCompatActivity {

    /**
     * The container that holds both the SVGA view and the actual content.
     */
    private RelativeLayout rootLayout;

    /**
     * The SVGA player view that plays the animation.
     */
    private SVGAImageView svgaImageView;

    /**
     * Starts the given activity without extras.
     */
    public static void start(Context ctx, Class<?> target) {
        ctx.startActivity(new Intent(ctx, target));
    }

    /**
     * Must return the relative asset path of the SVGA file.
     */
    public abstract String getAnimationAssetPath();

    /**
     * Must return the layout resource id that will be shown after the animation.
     */
    public abstract int getLayoutId();

    /**
     * Called when the content layout has been attached to the window.
     * Subclasses can perform view binding, click listeners, etc.
     */
    public abstract void onContentReady();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Build the container layout
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        // The container becomes the window content once; switchToContent later swaps children
        // inside it instead of calling setContentView again.
        setContentView(rootLayout);

        initStatusBar();

        // Create and attach the SVGA view
        svgaImageView = new SVGAImageView(this);
        RelativeLayout.LayoutParams svgaParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Filling the container, the animation covers the whole screen until it is removed.
        rootLayout.addView(svgaImageView, svgaParams);

        // Must run after svgaImageView exists, because both the decode callback and the finish
        // callback use it.
        playSvgaAnimation();
    }

    /**
     * Parses and plays the SVGA animation from assets once. When the
     * animation finishes, the content layout replaces the SVGA view.
     */
    private void playSvgaAnimation() {
        SVGAParser parser = SVGAParser.Companion.shareParser();
        parser.decodeFromAssets(getAnimationAssetPath(), new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(SVGAVideoEntity entity) {
                svgaImageView.setVideoItem(entity);
                // One loop lets onFinished fire once, so switchToContent runs a single time.
                svgaImageView.setLoops(1);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                // Without an animation the content shows at once
                switchToContent();
            }
        });

        // Listen for completion to transition to actual content
        svgaImageView.setCallback(new SVGACallback() {
            @Override public void onPause() {}
            @Override public void onRepeat() {}

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                // Clear the animation frame once stopped
                svgaImageView.setClearsAfterStop(true);
                switchToContent();
            }
        });
    }

    /**
     * Removes the SVGA view, inflates the real layout, and
     * notifies subclass that content is ready for interaction.
     */
    public void switchToContent() {
        // Inflated against the container, so layout_width and layout_height on the layout's root
        // are kept.
        View content = getLayoutInflater().inflate(getLayoutId(), rootLayout, false);
        // The SVGA view is removed first so the content is the container's only child.
        rootLayout.removeView(svgaImageView);
        rootLayout.addView(content);

        // Runs after the content is attached, so the activity's findViewById can reach the
        // subclass's views.
        onContentReady();
    }

    /**
     * Applies the status bar colour on Lollipop+.
     */
    private void initStatusBar() {
        // Same API 21 guard and flag as in BaseActivity; the flag is needed for the colour to
        // show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SdkController.getInstance() != null) {
            SdkController.getInstance().onPause();
        }
    }

    /**
     * Runs the SDK controller's check, if the controller is available.
     */
    public void checkSession() {
        if (SdkController.getInstance() != null) {
            SdkController.getInstance().checkS();
        }
    }
}
