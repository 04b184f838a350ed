/*
 * Lists device videos from MediaStore, newest first, in a vertical list with a select-all box, a
 * selected-size summary and a delete button. loadVideos queries on an AsyncTask and builds
 * videoList; its onPostExecute creates the adapter and listens for selection changes to update the
 * box image and summary. Until then the adapter is null, and the click handlers check for that.
 * VideoDeleteListener uses the package-visible fields, and onDestroy cancels the load and delete
 * tasks.
 */
package com.renvira.letter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.media.video.adapter.VideoAdapter;
import com.renvira.letter.media.video.model.VideoItem;
import com.renvira.letter.util.ConfirmDialog;
import com.renvira.letter.util.FileSizeFormatter;
import com.renvira.letter.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerActivity extends BaseActivity {

    /**
     * Also used by VideoDeleteListener as the table to delete from.
     */
    Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Null until the query returns a cursor; built on the load task's thread.
     */
    List<VideoItem> videoList;
    VideoAdapter adapter;
    TextView summaryText;
    CheckBox selectAllCheckBox;
    AsyncTask deleteTask;
    private View backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private Button deleteButton;
    private AsyncTask loadTask;

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Runs on the main thread from the load task's onPostExecute, so the adapter exists only
        // after loading.
        adapter = new VideoAdapter(this, videoList);
        recyclerView.setAdapter(adapter);
    }

    private void loadVideos() {

        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                ContentResolver cr = getContentResolver();
                // A null projection returns every column; rows are sorted by date added, newest
                // first.
                Cursor cursor = cr.query(contentUri, null, null, null,
                        MediaStore.Files.FileColumns.DATE_ADDED + " " + "DESC", null);
                // With no cursor, videoList stays null.
                if (cursor == null) return null;
                videoList = new ArrayList<>();

                while (cursor.moveToNext()) {

                    // Column indices are looked up by name for each row.
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

                    VideoItem item = new VideoItem(title, size, id, path, mimeType);
                    videoList.add(item);

                }
                cursor.close();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // By now the query has finished, so the adapter gets the loaded list.
                initRecyclerView();
                summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
                adapter.setSelectionListener(selected -> {
                    // Zero selected shows the checkbox_3 image, unchecks the box and shows the
                    // zero-selection summary.
                    if (selected == 0) {
                        selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_3);
                        selectAllCheckBox.setChecked(false);
                        summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
                    } else {
                        // If all are selected the box is checked with checkbox_2; for some, e.g. 3
                        // of 10, only the image changes to checkbox_ and the checked state stays
                        // as it was.
                        if (selected == videoList.size()) {
                            selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_2);
                            selectAllCheckBox.setChecked(true);
                        } else {
                            selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_);
                        }

                        // Shows the adapter's formatted total size.
                        summaryText.setText(FileSizeFormatter.format(adapter.getTotalSize()));
                    }
                });
            }
        }.execute();
    }

    private void initTitle() {
        titleText.setText(ResourceStrings.get(R.string.videos));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_picker;
    }

    @Override
    protected void afterViews() {
        backButton.setOnClickListener(theView -> finish());
        selectAllCheckBox.setOnClickListener(theView -> {
            // Taps before the list has loaded change nothing.
            if (adapter == null) {
                selectAllCheckBox.setChecked(false);
                return;
            }
            // A CheckBox toggles before its click listener runs, so isChecked is the new state.
            if (selectAllCheckBox.isChecked()) {
                adapter.selectAll();
                selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_2);
                summaryText.setText(FileSizeFormatter.format(adapter.getTotalSize()));
            } else {
                adapter.deselectAll();
                selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_3);
                summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
            }
        });
        deleteButton.setOnClickListener(theView -> {
            // Needs a loaded adapter and at least one selected position; the message shows the
            // selected count.
            if (adapter != null && adapter.getSelectedPositions().size() > 0) {
                ConfirmDialog dialog = ConfirmDialog.create(this);
                dialog.setMessage(ResourceStrings.get(R.string.are_you_sure_to_delete)
                        + adapter.getSelectedCount() + ResourceStrings.get(R.string._videos));
                dialog.setListener(new VideoDeleteListener(this));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the task's thread and skips onPostExecute.
        if (loadTask != null)
            loadTask.cancel(true);
        if (deleteTask != null)
            deleteTask.cancel(true);
    }

    @Override
    protected void initViews() {
        // Starts before the views are found; onPostExecute runs later on the main thread, after
        // initViews has assigned them.
        loadVideos();

        titleText = findViewById(R.id.header_title);
        backButton = findViewById(R.id.header_back_button);
        recyclerView = findViewById(R.id.video_recycler);
        deleteButton = findViewById(R.id.video_delete_button);
        summaryText = findViewById(R.id.selected_size);
        selectAllCheckBox = findViewById(R.id.select_all);
        deleteButton.setText(ResourceStrings.get(R.string.delete));

        TextView summaryDesc = findViewById(R.id.summary_desc);
        summaryDesc.setText(ResourceStrings.get(R.string.total));
        // Sets the header text, with titleText found above.
        initTitle();
    }
}
