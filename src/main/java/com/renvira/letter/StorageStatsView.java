/*
 * Builds a compound view with three size labels and three entry buttons for pictures, audio and
 * videos. The static captions come from ResourceStrings, and each entry's tap is forwarded to a
 * FunctionView listener interface supplied through its setter. Only the constructor that takes
 * attributes inflates the layout and finds the child views; the one-argument constructor leaves
 * every field null. setVisibility is overridden to affect just the three size labels.
 */
package com.renvira.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvira.letter.util.ResourceStrings;

public class StorageStatsView extends RelativeLayout {

    private TextView videoSizeText;
    private TextView audioSizeText;
    private TextView pictureSizeText;

    private TextView pictureEntry;
    private TextView audioEntry;
    private TextView videoEntry;

    /**
     * Each listener stays null until its setter runs. Taps read the field when they happen, so a
     * listener set after construction still takes effect.
     */
    private FunctionView.PictureClickListener pictureListener;
    private FunctionView.AudioClickListener audioListener;
    private FunctionView.VideoClickListener videoListener;

    public StorageStatsView(Context context) {
        super(context);
    }

    public StorageStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout itself, so the lookups on view
        // search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_picture_audio_stats, this, true);

        videoSizeText = view.findViewById(R.id.videoSizeText);
        audioSizeText = view.findViewById(R.id.audioSizeText);
        pictureSizeText = view.findViewById(R.id.pictureSizeText);
        videoEntry = view.findViewById(R.id.videoEntry);
        audioEntry = view.findViewById(R.id.audioEntry);
        pictureEntry = view.findViewById(R.id.pictureEntry);

        TextView title1 = view.findViewById(R.id.title1);
        TextView title2 = view.findViewById(R.id.title2);
        TextView title3 = view.findViewById(R.id.title3);
        TextView title4 = view.findViewById(R.id.title4);
        TextView title5 = view.findViewById(R.id.title5);
        TextView title6 = view.findViewById(R.id.title6);
        TextView title7 = view.findViewById(R.id.title7);
        TextView title8 = view.findViewById(R.id.title8);

        TextView divider = view.findViewById(R.id.divider);

        // 设置文本
        divider.setText(ResourceStrings.getString(R.string.video_divider));
        title7.setText(ResourceStrings.getString(R.string.picture_title));
        title6.setText(ResourceStrings.getString(R.string.audio_title));
        title8.setText(ResourceStrings.getString(R.string.video_audio_stats_description));
        title5.setText(ResourceStrings.getString(R.string.video_audio_stats_description));
        title4.setText(ResourceStrings.getString(R.string.audio_scan_header));
        title3.setText(ResourceStrings.getString(R.string.video_scan_description));
        title1.setText(ResourceStrings.getString(R.string.picture_scan_description));
        title2.setText(ResourceStrings.getString(R.string.video_audio_stats_description));

        audioEntry.setText(ResourceStrings.getString(R.string.enter_button));
        videoEntry.setText(ResourceStrings.getString(R.string.enter_button));
        pictureEntry.setText(ResourceStrings.getString(R.string.enter_button));

        // Each lambda reads its listener field at tap time, so that entry's setter must run before
        // the entry can be tapped.
        audioEntry.setOnClickListener(v -> audioListener.onClick());
        pictureEntry.setOnClickListener(v -> pictureListener.onClick());
        videoEntry.setOnClickListener(v -> videoListener.onClick());
    }

    public void setAudioClickListener(FunctionView.AudioClickListener listener) {
        audioListener = listener;
    }

    /**
     * The string is shown exactly as given, with no formatting here; the other two size setters
     * behave the same way.
     */
    public void setAudioMemorySize(String size) {
        audioSizeText.setText(size);
    }

    public void setPictureClickListener(FunctionView.PictureClickListener listener) {
        pictureListener = listener;
    }

    public void setPictureMemorySize(String size) {
        pictureSizeText.setText(size);
    }

    public void setVideoClickListener(FunctionView.VideoClickListener listener) {
        videoListener = listener;
    }

    public void setVideoMemorySize(String size) {
        videoSizeText.setText(size);
    }

    /**
     * Never calls super: only the three size labels change, while this layout and its entry
     * buttons keep their current visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        videoSizeText.setVisibility(visibility);
        audioSizeText.setVisibility(visibility);
        pictureSizeText.setVisibility(visibility);
    }
}
