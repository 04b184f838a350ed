/*
 * Lists the device's audio files in a RecyclerView and lets the user delete the ones they check.
 * initViews sets the fixed texts and starts an AsyncTask that queries MediaStore. When the query
 * finishes, onPostExecute creates the FileSelectAdapter, and only then are the select-all box and
 * the delete button given their listeners. The select-all box shows one of three drawables, set by
 * showSelection for the checked count. Delete asks for confirmation and hands the result to
 * MediaDeleteListener. onDestroy cancels whichever tasks are still running.
 */
package com.renvira.letter;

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
import com.renvira.letter.media.file.adapter.FileSelectAdapter;
import com.renvira.letter.media.file.model.FileItem;
import com.renvira.letter.util.ConfirmDialog;
import com.renvira.letter.util.FileSizeFormatter;
import com.renvira.letter.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio files newest first and deletes the checked ones. MediaDeleteListener
 * reads and writes the package-private fields below directly.
 */
public class MediaBrowserActivity extends BaseActivity {

    /**
     * The collection the load query reads.
     */
    Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Null until the load finishes; showSelection compares its size with the checked count.
     */
    List<FileItem> items;
    FileSelectAdapter adapter;
    TextView summaryText;
    CheckBox selectAllCheckBox;
    /**
     * Assigned by MediaDeleteListener and kept here so onDestroy can cancel a running delete.
     */
    AsyncTask deleteTask;
    private Button deleteButton;
    private RecyclerView recyclerView;
    /**
     * Kept only so onDestroy can cancel it.
     */
    private AsyncTask loadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_browser;
    }

    @Override
    protected void initViews() {
        TextView titleText = findViewById(R.id.header_title);
        recyclerView = findViewById(R.id.file_recycler);
        deleteButton = findViewById(R.id.delete_button);
        summaryText = findViewById(R.id.selected_size);
        selectAllCheckBox = findViewById(R.id.select_all);
        TextView summaryDesc = findViewById(R.id.summary_desc);

        titleText.setText(ResourceStrings.get(R.string.audio_title));
        deleteButton.setText(ResourceStrings.get(R.string.delete));
        summaryDesc.setText(ResourceStrings.get(R.string.total));
        summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.header_back_button).setOnClickListener(v -> finish());
        // Until this load finishes, the select-all box and delete button have no listeners, so
        // taps on them do nothing.
        loadAudio();
    }

    /**
     * Queries off the main thread; the adapter and the listeners that use it are set up in
     * onPostExecute, so nothing can touch the adapter before it exists.
     */
    private void loadAudio() {
        loadTask = new AsyncTask<Void, Void, List<FileItem>>() {
            @Override
            protected List<FileItem> doInBackground(Void... voids) {
                List<FileItem> list = new ArrayList<>();
                // A null projection returns every column; rows come sorted by DATE_ADDED, newest
                // first.
                Cursor cursor = getContentResolver().query(contentUri, null, null, null,
                        MediaStore.Audio.Media.DATE_ADDED + " DESC", null);
                // With no cursor the list is empty, and onPostExecute still builds an empty
                // adapter.
                if (cursor == null) return list;
                while (cursor.moveToNext()) {
                    // Arguments follow the FileItem constructor: name, size in bytes, file path,
                    // MIME type.
                    list.add(new FileItem(
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)),
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE))));
                }
                cursor.close();
                return list;
            }

            @Override
            protected void onPostExecute(List<FileItem> list) {
                // Runs on the main thread, so the fields and views can be set here.
                items = list;
                adapter = new FileSelectAdapter(MediaBrowserActivity.this, items);
                // The adapter reports the new checked count after each row change.
                adapter.setListener(count -> showSelection(count));
                recyclerView.setAdapter(adapter);
                bindActions();
            }
        }.execute();
    }

    /**
     * None shows the empty box, all the checked box, anything between the partial box with the
     * box unchecked, so its next tap selects all.
     */
    private void showSelection(int count) {
        // With 5 items: a count of 0 shows checkbox_3 unchecked; 5 shows checkbox_2 checked; 3
        // shows checkbox_ unchecked.
        if (count == 0) {
            selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_3);
            selectAllCheckBox.setChecked(false);
            summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
            return;
        }
        // The count is at least 1 here, so an empty list never counts as all selected.
        boolean all = count == items.size();
        selectAllCheckBox.setButtonDrawable(all ? R.mipmap.checkbox_2 : R.mipmap.checkbox_);
        selectAllCheckBox.setChecked(all);
        // The summary shows the total size of the checked files, formatted.
        summaryText.setText(FileSizeFormatter.format(adapter.getCheckedSize()));
    }

    private void bindActions() {
        // A CheckBox toggles before its click listener runs, so isChecked() is the new state.
        selectAllCheckBox.setOnClickListener(v -> {
            if (selectAllCheckBox.isChecked()) {
                adapter.selectAll();
                selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_2);
                summaryText.setText(FileSizeFormatter.format(adapter.getCheckedSize()));
            } else {
                // This branch also resets the drawable and the summary itself instead of waiting
                // for the adapter's callback.
                adapter.toggleAll();
                selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_3);
                summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
            }
        });
        deleteButton.setOnClickListener(v -> {
            // With nothing checked, the tap does nothing and no dialog is made.
            int count = adapter.getCheckedCount();
            if (count > 0) {
                ConfirmDialog dialog = ConfirmDialog.create(this);
                dialog.setMessage(ResourceStrings.get(R.string.are_you_sure_to_delete)
                        + count + ResourceStrings.get(R.string._files));
                // The listener is given this activity so it can reach the fields above.
                dialog.setListener(new MediaDeleteListener(this));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt true stops a load that would otherwise run onPostExecute on a
        // destroyed activity.
        if (loadTask != null)
            loadTask.cancel(true);
        if (deleteTask != null)
            deleteTask.cancel(true);
    }
}
