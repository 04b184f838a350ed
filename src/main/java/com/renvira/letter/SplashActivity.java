/*
 * Runs the first screen: a one-time agreement dialog, then a main SVGA animation followed by a
 * loop animation while an interstitial ad loads, ending in a jump to HomeActivity. Ad callbacks,
 * animation callbacks and onResume coordinate through the shared flags adLoaded, animFinished,
 * adShown and adShownEarly. The order is initViews, showAgreementDialog, then startSplashFlow
 * (right away, or once the dialog is dismissed), then main animation, playLoopAnim, and either an
 * ad show or a jump. Once adLoaded is set, a later onResume with no dialog showing also jumps
 * home, which covers returning from a shown ad.
 */
package com.renvira.letter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renvira.AdListener;
import com.renvira.AdHandle;
import com.renvira.AdObject;
import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.dialog.DialogBuilder;
import com.renvira.letter.util.PrefsUtil;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.strings.CommonStrings;

import ads.sdk.core.AdManager;

/**
 * 广告开屏页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener{

    private ProgressBar agreeProgress;
    private ProgressBar retryProgress;
    private TextView agreeButton;
    private TextView retryButton;
    private Dialog agreementDialog;
    /**
     * Set when the ad closes, fails, is shown, or loads when it cannot be shown yet; onResume
     * reads it to decide whether to jump home.
     */
    boolean adLoaded = false;
    /**
     * Set once the loop animation reaches frame 120 and never reset; onLoaded uses it to show an
     * ad that arrives after that point.
     */
    boolean animFinished = false;
    /**
     * Set in the ad's onShow; blocks a second show and picks the branch taken when the loop
     * animation finishes.
     */
    boolean adShown = false;
    /**
     * onStep fires on every frame from 120 onward, so this flag keeps that path to a single show
     * call.
     */
    boolean adShownEarly = false;
    private SVGAImageView mainAnimView;
    private SVGAImageView loopAnimView;
    private AdHandle adHandle;
    /**
     * Assigned by onLoaded and cleared in both onResume and onDestroy, so an ad stored before a
     * resume is no longer available to the animation callbacks.
     */
    private AdObject interstitialAd;

    /**
     * Finds each link phrase in fullText and spans a fixed length from where it starts: 16
     * characters for the privacy phrase, 20 for the agreement phrase. For example, a privacy
     * phrase found at index 30 gives a span from 30 to 46. The privacy link opens HelpWebActivity
     * with page type 2, and the agreement link opens it with page type 1.
     */
    private void linkifyText(String fullText, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        int privacyStart = fullText.indexOf(ResourceStrings.getString(R.string.agreement_link_privacy_text));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BaseActivity.startWithIntExtra(SplashActivity.this, HelpWebActivity.class, AboutActivity.EXTRA_PAGE_TYPE, 2);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.cArrow));
                ds.setUnderlineText(true);
            }
        }, privacyStart, privacyStart + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int agreementStart = fullText.indexOf(ResourceStrings.getString(R.string.agreement_link_agreement_text));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BaseActivity.startWithIntExtra(SplashActivity.this, HelpWebActivity.class, AboutActivity.EXTRA_PAGE_TYPE, 1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.cArrow));
                ds.setUnderlineText(true);
            }
        }, agreementStart, agreementStart + 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the tapped link from being tinted.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAgreementDialog() {
        // The dialog appears only while key_first_run is stored as false or absent; both buttons
        // store true, so after one tap it is skipped and the flow starts directly.
        if (!PrefsUtil.getBoolean(this, ResourceStrings.getString(R.string.key_first_run), false)) {
            agreementDialog = DialogBuilder.getInstance().build(this, R.layout.dialog_agreement);
            TextView title = agreementDialog.findViewById(R.id.titleTextView);
            TextView message = agreementDialog.findViewById(R.id.messageTextView);
            agreeButton = agreementDialog.findViewById(R.id.confirmOK);
            retryButton = agreementDialog.findViewById(R.id.confirmCancel);
            title.setText(ResourceStrings.getString(R.string.agreement_title));
            message.setText(ResourceStrings.getString(R.string.agreement_message));
            agreeButton.setText(ResourceStrings.getString(R.string.agree));
            retryButton.setText(ResourceStrings.getString(R.string.retry));
            agreeProgress = agreementDialog.findViewById(R.id.progressBar);
            retryProgress = agreementDialog.findViewById(R.id.progressBar2);
            agreeButton.setOnClickListener(this);
            retryButton.setOnClickListener(this);
            linkifyText(message.getText().toString(), message);
            // Dismissal is the only route from the dialog to startSplashFlow, and it is skipped if
            // the activity is already finishing.
            agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinishing()) {
                        startSplashFlow();
                    }
                }
            });
            agreementDialog.show();
        } else {
            startSplashFlow();
        }
    }

    /**
     * Does nothing if the loop view was not found. Otherwise it hides the view and clears its
     * animation if one is running.
     */
    private void hideLoopAnim() {
        if (loopAnimView != null) {
            loopAnimView.setVisibility(View.GONE);
            if (loopAnimView.isAnimating()) {
                loopAnimView.clearAnimation();
            }
        }
    }

    private void startSplashFlow() {
        // The main animation plays once. Either its finish or a decode error leads to
        // playLoopAnim, so the loop stage is reached in both cases.
        SVGAParser.Companion.shareParser().decodeFromAssets(CommonStrings.SPLASH_MAIN_ASSET, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                mainAnimView.setVisibility(View.VISIBLE);
                loopAnimView.setVisibility(View.GONE);
                mainAnimView.setVideoItem(videoItem);
                mainAnimView.setLoops(1);
                mainAnimView.startAnimation();
            }
            @Override
            public void onError() {
                playLoopAnim();
            }
        });
        mainAnimView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                playLoopAnim();
            }
            @Override
            public void onPause() {}
            @Override
            public void onRepeat() {}
            @Override
            public void onStep(int frame, double percentage) {}
        });
        // The ad load runs alongside the animations, with its arguments passed as given; the
        // handle is kept so onDestroy can destroy it.
        adHandle = AdManager.loadAd(600001, this, 1, new AdListener() {
            @Override
            public void onClose() {
                adLoaded = true;
            }
            @Override
            public void onFail() {
                adLoaded = true;
            }
            @Override
            public void onLoaded(AdObject adObject) {
                interstitialAd = adObject;
                // An ad arriving after frame 120 with none shown yet is shown at once. Any other
                // arrival only sets adLoaded, leaving the loop's onStep or a later onResume to
                // act.
                if (animFinished && !adShown && !isFinishing() && !interstitialAd.isRelease()) {
                    interstitialAd.show();
                } else {
                    adLoaded = true;
                }
            }
            @Override
            public void onShow() {
                adLoaded = true;
                adShown = true;
                // Once the ad is on screen the loop animation is hidden, and adLoaded lets the
                // next onResume send the user home.
                hideLoopAnim();
            }
        });
    }

    private void jumpToMainActivity() {
        hideLoopAnim();
        Intent intent = new Intent(this, HomeActivity.class);
        // The splash finishes right after starting HomeActivity, so it is not left behind it in
        // the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void playLoopAnim() {
        // If the loop asset fails to decode, the flow skips the ad wait and jumps home.
        SVGAParser.Companion.shareParser().decodeFromAssets(CommonStrings.SPLASH_LOOP_ASSET, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                loopAnimView.setVisibility(View.VISIBLE);
                mainAnimView.setVisibility(View.GONE);
                loopAnimView.setVideoItem(videoItem);
                loopAnimView.setLoops(1);
                loopAnimView.startAnimation();
            }
            @Override
            public void onError() {
                jumpToMainActivity();
            }
        });
        loopAnimView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // When an ad has been shown, and either an ad is still stored or the activity is
                // finishing, the loop end does not jump, and onResume handles the return from the
                // ad. In every other case it jumps home now.
                if (adShown && (interstitialAd != null || isFinishing())) {
                    if (!adShown && interstitialAd != null && !interstitialAd.isRelease()) {
                        interstitialAd.show();
                    }
                } else {
                    jumpToMainActivity();
                }
            }
            @Override
            public void onPause() {}
            @Override
            public void onRepeat() {}
            @Override
            public void onStep(int frame, double percentage) {
                // From frame 120 onward the ad may be shown early, but only if it has loaded, is
                // unreleased, and nothing has been shown yet.
                if (frame >= 120) {
                    animFinished = true;
                    if (!isFinishing() && !adShownEarly && !adShown && interstitialAd != null && !interstitialAd.isRelease()) {
                        adShownEarly = true;
                        interstitialAd.show();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Agreeing stores the first-run flag, swaps the button for a spinner, and dismisses
            // the dialog after 2500 ms; that dismissal triggers startSplashFlow.
            case R.id.confirmOK:
                PrefsUtil.putBoolean(this, ResourceStrings.getString(R.string.key_first_run), true);
                agreeButton.setVisibility(View.GONE);
                agreeProgress.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog field is checked for null before it is dismissed.
                        if (agreementDialog != null) {
                            agreementDialog.dismiss();
                        }
                    }
                }, 2500);
                break;
            // Same steps as the agree button, using the retry button and its own spinner.
            case R.id.confirmCancel:
                PrefsUtil.putBoolean(this, ResourceStrings.getString(R.string.key_first_run), true);
                retryButton.setVisibility(View.GONE);
                retryProgress.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (agreementDialog != null) {
                            agreementDialog.dismiss();
                        }
                    }
                }, 2500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored ad is dropped and the load handle destroyed, so no callback can show an ad
        // after this point.
        this.interstitialAd = null;
        if (adHandle != null) {
            adHandle.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume happens before adLoaded is set and does nothing here. After an ad
        // closes, fails or is shown, a resume goes home unless the agreement dialog is still up.
        if (!isFinishing() && adLoaded) {
            if (agreementDialog == null || !agreementDialog.isShowing()) {
                jumpToMainActivity();
            }
        }
        // Clearing the ad on every resume means onStep's early show and the loop-end check see
        // null unless a new load arrives afterwards.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void initViews() {
        // Preloading comes before any loadAd call. Both animation views are found before
        // showAgreementDialog, because it may start the flow at once.
        AdManager.preload();

        mainAnimView = findViewById(R.id.main_anim_view);
        loopAnimView = findViewById(R.id.loop_anim_view);
        showAgreementDialog();
    }
}
