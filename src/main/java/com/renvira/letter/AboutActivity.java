/*
 * Shows the app's name and installed version and sends taps to the right place. getLayoutId
 * supplies the layout, and initViews fills the texts and registers this activity as the click
 * listener of three views. onClick tells them apart by id: the policy and help rows open
 * HelpWebActivity with page type 1 or 2, and the back button finishes.
 */
package com.renvira.letter;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.util.ResourceStrings;

/**
 * The app's name and version, with rows that open the policy (page 1) and help (page 2) pages.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /** Int extra read by HelpWebActivity: 1 is policy, 2 is help. */
    public static final String EXTRA_PAGE_TYPE = "page_type";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_title)).setText(ResourceStrings.getString(R.string.about));
        ((TextView) findViewById(R.id.about_app_name)).setText(ResourceStrings.getString(R.string.app_name));
        // Starts empty so the version line can still be formatted if the lookup throws.
        String version = "";
        try {
            // Looks up this app's own package; flag 0 asks for no extra details, since only
            // versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        ((TextView) findViewById(R.id.tx_policy)).setText(ResourceStrings.getString(R.string.terms_policy));
        ((TextView) findViewById(R.id.tx_help)).setText(ResourceStrings.getString(R.string.help_feedback));
        // Only these three views use this listener, so onClick can tell them apart by id alone.
        findViewById(R.id.header_back_button).setOnClickListener(this);
        findViewById(R.id.row_policy).setOnClickListener(this);
        findViewById(R.id.row_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row_policy:
                BaseActivity.startWithIntExtra(this, HelpWebActivity.class, EXTRA_PAGE_TYPE, 1);
                break;
            case R.id.row_help:
                BaseActivity.startWithIntExtra(this, HelpWebActivity.class, EXTRA_PAGE_TYPE, 2);
                break;
            // The back button is the only registered view left over, so it lands here.
            default:
                finish();
                break;
        }
    }
}
