/*
 * Displays one image in a zoomable PhotoView, loaded with Glide from the path in the intent extra
 * under ByteSizeStrings.mbShort; the back button closes the screen.
 */
package com.renvira.letter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.ResourceStrings;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleText;
    private PhotoView photoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_viewer;
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void initViews() {
        photoView = findViewById(R.id.photo_view);
        backButton = findViewById(R.id.header_back_button);
        titleText = findViewById(R.id.header_title);
        // Turns on the view's touch zoom.
        photoView.enable();
        Intent i = getIntent();
        String imageUrl = i.getStringExtra(ByteSizeStrings.mbShort);
        // The photo mipmap is shown while loading and also if the load fails, including when the
        // extra is missing.
        Glide.with(this).load(imageUrl).error(R.mipmap.photo).placeholder(R.mipmap.photo).into(photoView);

        titleText.setText(ResourceStrings.get(R.string.photo_viewer));
        backButton.setOnClickListener(this);
    }
}
