package com.renvira.letter.ui.cleaner.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvira.letter.R;

import java.io.File;

/**
 * Loads file thumbnails for the app cleaner's rows.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Shows the file's thumbnail; files that are no image show the generic file icon.
     */
    public void load(File file, ImageView view) {
        Glide.with(view).load(file).placeholder(R.drawable.small_box).error(R.drawable.small_box).into(view);
    }
}
