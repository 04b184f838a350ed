/*
 * Compound view for the storage hub: it inflates view_function into itself as a vertical
 * LinearLayout and keeps references to the inflated parts. The function row's setters change its
 * text and icon background, and a tap on the row is passed to the function listener. The size and
 * click setters for pictures, audio and video pass straight through to the embedded
 * StorageStatsView, so callers never deal with it directly. The advert container is only handed
 * out; the caller fills it.
 */
package com.renvira.letter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The storage hub's body: a function row (icon, title, message), the picture/audio/video stats
 * with their entries, and a container for an ad. Only the XML constructor is supported.
 */
public class FunctionView extends LinearLayout {

    /**
     * All five references are found once in the constructor and never reassigned.
     */
    private final ImageView functionIcon;
    private final TextView functionTitle;
    private final TextView functionMsg;
    private final StorageStatsView statsView;
    private final ViewGroup advertContainer;
    /**
     * Read only when the row is tapped, so setting it again replaces the earlier listener.
     */
    private FunctionClickListener functionClickListener;

    public interface FunctionClickListener {
        void onFunctionClick();
    }

    public interface PictureClickListener {
        void onClick();
    }

    public interface AudioClickListener {
        void onClick();
    }

    public interface VideoClickListener {
        void onClick();
    }

    /**
     * The only constructor, and it takes attributes, so this view is meant to be created by layout
     * inflation.
     */
    public FunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the inflated views children of this layout, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_function, this, true);
        functionIcon = findViewById(R.id.function_icon);
        functionTitle = findViewById(R.id.function_title);
        functionMsg = findViewById(R.id.function_msg);
        statsView = findViewById(R.id.stats_view);
        advertContainer = findViewById(R.id.advert_container);
        // Like the stats entries, the row needs its listener before the first tap.
        findViewById(R.id.function_row).setOnClickListener(v -> functionClickListener.onFunctionClick());
    }

    public void setFunctionTitle(String title) {
        functionTitle.setText(title);
    }

    public void setFunctionMsg(String msg) {
        functionMsg.setText(msg);
    }

    /**
     * Sets the background, so any image the layout gives the icon stays in place.
     */
    public void setFunctionIconBg(Drawable drawable) {
        functionIcon.setBackground(drawable);
    }

    public void setFunctionClickListener(FunctionClickListener listener) {
        functionClickListener = listener;
    }

    /**
     * The string is shown as given, so the caller formats the size first.
     */
    public void setAudioSize(String size) {
        statsView.setAudioMemorySize(size);
    }

    public void setVideoSize(String size) {
        statsView.setVideoMemorySize(size);
    }

    public void setPictureSize(String size) {
        statsView.setPictureMemorySize(size);
    }

    /**
     * The picture, audio and video listeners are stored by the stats view, not here.
     */
    public void setPictureClickListener(PictureClickListener listener) {
        statsView.setPictureClickListener(listener);
    }

    public void setAudioClickListener(AudioClickListener listener) {
        statsView.setAudioClickListener(listener);
    }

    public void setVideoClickListener(VideoClickListener listener) {
        statsView.setVideoClickListener(listener);
    }

    /**
     * The caller adds its ad views to this group.
     */
    public ViewGroup getAdvertContainer() {
        return advertContainer;
    }
}
