/*
 * Robolectric tests walk the launch path from the splash screen's first-run agreement dialog
 * through its two animations to the home screen. They then exercise the home screen's buttons,
 * back handling and overflow menu, and the help and about pages these lead to. Each test builds
 * activities with Robolectric and clicks views or calls handlers directly. It advances the paused
 * main looper by fixed amounts so the splash timers fire, and reads started intents from the
 * activity's shadow queue. The first-run flag is kept in preferences through PrefsUtil, while four
 * navigation flags are static fields on HomeActivity that are cleared before every test.
 */
package com.renvira.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchHomeTest {
    /**
     * The Robolectric application supplies strings and preferences, and its shadow is used to
     * grant permissions and to fetch the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These flags are static, so clearing them keeps a value set by one test from changing what
     * the home screen does in the next.
     */
    @Before
    public void resetFlags() {
        HomeActivity.settingsOpened = false;
        HomeActivity.cleanerOpened = false;
        HomeActivity.statsOpened = false;
        HomeActivity.scannerOpened = false;
    }

    /**
     * Advances the main looper's clock by ms and runs every message due in that window; the splash
     * tests rely on these waits for the dialog, animation and launch delays to elapse.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Pops the oldest started intent not yet read and returns its target class; it throws if
     * nothing was started or if the intent names no explicit component.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Because getNextStartedActivity consumes a queue, this returns the click's own intent only
     * when no earlier started intent is still unread, and null if nothing was started at all.
     */
    private static Intent tap(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String opens(Activity a, int id) {
        return tap(a, a.findViewById(id)).getComponent().getClassName();
    }

    /**
     * An absent preference reads as false, so a fresh install counts as not yet agreed.
     */
    private boolean firstRunDone() {
        return PrefsUtil.getBoolean(app, app.getString(R.string.key_first_run), false);
    }

    @Test
    public void firstRunAgreeThenAnimationsThenHome() {
        // setup runs create, start and resume, so the agreement dialog is already showing when it
        // returns and is the latest dialog Robolectric recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Agreeing stores the flag at once but keeps the dialog open with its progress bar until
        // the first delay runs out.
        dialog.findViewById(R.id.confirmOK).performClick();
        assertTrue(firstRunDone());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        // Each 2500 ms step moves one stage: first the dialog closes and the main animation plays,
        // then the main view hides and the loop plays, then home starts and the splash finishes,
        // 7500 ms in all.
        idle(2500);
        assertFalse(dialog.isShowing());
        SVGAImageView main = splash.findViewById(R.id.main_anim_view);
        SVGAImageView loop = splash.findViewById(R.id.loop_anim_view);
        assertTrue(main.isAnimating());
        idle(2500);
        assertEquals(View.GONE, main.getVisibility());
        assertTrue(loop.isAnimating());
        idle(2500);
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAndStorageHubGoOnWhenNoAnimationDecodes() {
        // The framework's assets hold no .svga file, so every decode fails.
        SVGAParser.Companion.shareParser().init(new ContextWrapper(app) {
            // Serving the system's asset manager instead of the app's makes every lookup of an
            // animation file miss.
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        // With no animation decoded, home is started within 2600 ms of agreeing, well short of the
        // 7500 ms the animated path needs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmOK).performClick();
        idle(2600);
        assertEquals(HomeActivity.class.getName(), next(splash));
        // With the parser still pointed at those assets, the storage hub must still reveal its
        // content after 2700 ms.
        FunctionSelectActivity hub = Robolectric.buildActivity(FunctionSelectActivity.class).setup().get();
        idle(2700);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void agreementLinksOpenHelpAndLaterRunsSkipTheDialog() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.messageTextView);
        Spanned text = (Spanned) message.getText();
        // The agreement text must carry exactly two clickable links; calling onClick directly
        // skips touch dispatch.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(message);
        // Only the page-type extra of the first link's intent is checked: 2, against 1 for the
        // policy link.
        assertEquals(2, shadowOf(first).getNextStartedActivity().getIntExtra(AboutActivity.EXTRA_PAGE_TYPE, 0));
        links[1].onClick(message);
        Intent policy = shadowOf(first).getNextStartedActivity();
        assertEquals(HelpWebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra(AboutActivity.EXTRA_PAGE_TYPE, 0));

        // The other button also stores the flag, so the next launch shows no dialog.
        dialog.findViewById(R.id.confirmCancel).performClick();
        assertTrue(firstRunDone());
        // The dialog count stays at one, the first launch's, so this launch showed none and
        // reaches home on its timers alone within 6000 ms.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        idle(6000);
        assertEquals(HomeActivity.class.getName(), next(later));
    }

    @Test
    public void helpPageShowsPolicyAndBackCloses() {
        // Page type 1 selects the policy page, which titles the header with terms_policy and loads
        // an https address into the web view.
        Intent intent = new Intent(app, HelpWebActivity.class).putExtra(AboutActivity.EXTRA_PAGE_TYPE, 1);
        HelpWebActivity help = Robolectric.buildActivity(HelpWebActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.terms_policy),
                ((TextView) help.findViewById(R.id.header_title)).getText().toString());
        WebView web = help.findViewById(R.id.help_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        help.findViewById(R.id.header_back_button).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * Builds a resumed home screen; Robolectric grants no runtime permissions unless told to, so
     * the request-code check holds for every caller.
     */
    private ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Without the storage permissions the home screen asks for them at start.
        assertEquals(1, shadowOf(c.get()).getLastRequestedPermission().requestCode);
        return c;
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        ActivityController<HomeActivity> c = home();
        HomeActivity h = c.get();
        // At first start the scan section shows and the gauge is hidden.
        assertEquals(View.VISIBLE, h.findViewById(R.id.ll_scan).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.le_active).getVisibility());
        // The settings, hint and stats buttons are tapped before any permission is granted, and
        // tapping the hint hides its hint image.
        assertEquals(AppCleanerActivity.class.getName(), opens(h, R.id.btn_settings));
        assertEquals(ImagePickerActivity.class.getName(), opens(h, R.id.fab_hint));
        assertEquals(View.GONE, h.findViewById(R.id.iv_hint).getVisibility());
        assertEquals(MediaSelectActivity.class.getName(), opens(h, R.id.btn_stats));
        // Storage permissions are granted before the storage, clean and active buttons are tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(FunctionSelectActivity.class.getName(), opens(h, R.id.btn_storage));
        assertEquals(CacheCleanActivity.class.getName(), opens(h, R.id.btn_clean));
        assertEquals(MediaSelectActivity.class.getName(), opens(h, R.id.btn_active));

        // Once the battery saver has run, the next resume shows the gauge instead.
        PrefsUtil.putInt(h, ByteSizeStrings.kbShort, 1);
        c.pause().resume();
        assertEquals(View.VISIBLE, h.findViewById(R.id.le_active).getVisibility());
        assertTrue(((TextView) h.findViewById(R.id.tx_storage)).getText().toString().endsWith("GB"));
    }

    @Test
    public void backOnceWarnsTwiceExits() {
        HomeActivity h = home().get();
        // The first back press only shows the press_again_exit toast; the second, with no looper
        // time advanced in between, finishes the activity.
        h.onBackPressed();
        assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }

    @Test
    public void menuOpensFeedbackAndAboutWhoseRowsOpenHelp() {
        HomeActivity h = home().get();
        // The popup is looked up again after each menu tap rather than reused; the feedback row's
        // intent carries a mailto URI.
        h.findViewById(R.id.menu_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("mailto", tap(h, popup.getContentView().findViewById(R.id.menu_feedback)).getData().getScheme());
        h.findViewById(R.id.menu_btn).performClick();
        popup = shadowOf(app).getLatestPopupWindow();
        Intent about = tap(h, popup.getContentView().findViewById(R.id.menu_about));
        // Choosing about dismisses the popup, and its intent is then used to build the about page.
        assertFalse(popup.isShowing());

        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(app.getString(R.string.about),
                ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        // The about rows mirror the agreement links: policy opens HelpWebActivity with page type
        // 1, and help carries page type 2.
        Intent policy = tap(a, a.findViewById(R.id.row_policy));
        assertEquals(HelpWebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra(AboutActivity.EXTRA_PAGE_TYPE, 0));
        assertEquals(2, tap(a, a.findViewById(R.id.row_help)).getIntExtra(AboutActivity.EXTRA_PAGE_TYPE, 0));
        a.findViewById(R.id.header_back_button).performClick();
        assertTrue(a.isFinishing());
    }
}
