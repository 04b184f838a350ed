/*
 * Shows one of two web pages in a WebView, chosen by an int extra read under
 * AboutActivity.EXTRA_PAGE_TYPE, and sets the matching title; the back button closes the screen.
 */
package com.renvira.letter;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.util.ResourceStrings;

public class HelpWebActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleText;
    private WebView webView;

    private void initWebView() {
        // Any value other than 1 or 2, including the default 0 when the extra is missing, loads no
        // page and leaves the title unchanged.
        int pageType = getIntent().getIntExtra(AboutActivity.EXTRA_PAGE_TYPE, 0);
        if (pageType == 1) {
            titleText.setText(ResourceStrings.get(R.string.terms_policy));
            // Value 1 selects the policy page.
            webView.loadUrl("https://pages.example/policy/home");
        } else if (pageType == 2) {
            titleText.setText(ResourceStrings.get(R.string.help_feedback));
            // Value 2 selects the help page.
            webView.loadUrl("https://pages.example/help/home");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_webview;
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.header_back_button);
        titleText = findViewById(R.id.header_title);
        webView = findViewById(R.id.help_web_view);
        initWebView();
        backButton.setOnClickListener(this);
    }
}
