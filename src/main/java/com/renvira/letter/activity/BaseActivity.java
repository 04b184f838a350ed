package com.renvira.letter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvira.letter.R;

import lib.sdk.core.SdkController;

/**
 * Base class for activities in the app.
 * Handles layout inflation, status bar styling, view setup hooks,
 * custom transition animations, and static helpers for starting activities.
 *
 * Subclasses must provide the layout id via {@link #getLayoutId()} and
 * can hook into {@link #initViews()} / {@link #afterViews()} lifecycle phases.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Starts an activity without passing any extras.
     */
    public static void start(Context ctx, Class<?> target) {
        // ctx should be an Activity; starting from another kind of context needs
        // FLAG_ACTIVITY_NEW_TASK, which none of these helpers add.
        ctx.startActivity(new Intent(ctx, target));
    }

    /**
     * Starts an activity with a single integer extra.
     */
    public static void startWithIntExtra(Context ctx, Class<?> target, String key, int value) {
        Intent intent = new Intent(ctx, target);
        intent.putExtra(key, value);
        ctx.startActivity(intent);
    }

    /**
     * Starts an activity with a single string extra.
     */
    public static void startWithStringExtra(Context ctx, Class<?> target, String key, String value) {
        Intent intent = new Intent(ctx, target);
        intent.putExtra(key, value);
        ctx.startActivity(intent);
    }

    /**
     * Returns the layout res id for this activity. Must be implemented by subclasses.
     */
    protected abstract int getLayoutId();

    /**
     * Hook for binding views. Called after setContentView, before afterViews().
     */
    protected abstract void initViews();

    /**
     * Hook for additional setup after views are bound. Default implementation does nothing.
     */
    protected void afterViews() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews() so subclasses can look up their views there;
        // the hooks then always run in this fixed order.
        setContentView(getLayoutId());
        initStatusBar();
        initViews();
        afterViews();
    }

    /**
     * Applies the status bar colour for Lollipop and above.
     */
    private void initStatusBar() {
        // setStatusBarColor and this flag exist only from API 21, so older devices keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // Without this flag the window ignores the colour set on the next line.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Overrides the page switch animation.
     */
    protected final void applyTransitionAnimation() {
        super.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_bottom);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition only affects the transition already queued, so it has to
        // follow super.finish(); called before it, the default animation would play.
        applyTransitionAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forward the pause to the SDK controller, if available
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
