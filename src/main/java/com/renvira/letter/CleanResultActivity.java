package com.renvira.letter;

import android.widget.TextView;

import com.renvira.letter.activity.BaseActivity;

/**
 * Shows the battery saving passed by MediaSelectActivity. Opened from the home screen's scanner
 * flow there is no extra, and 0 shows the already-optimized text.
 */
public class CleanResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_result;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.header_back_button).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.header_title)).setText(R.string.optimization_list_title);
        int minutes = getIntent().getIntExtra(MediaSelectActivity.selectedExtra, 0);
        TextView resultText = findViewById(R.id.result_text);
        if (minutes > 0) {
            resultText.setText(getString(R.string.battery_result, minutes));
        } else {
            resultText.setText(R.string.battery_optimized);
        }
    }
}
