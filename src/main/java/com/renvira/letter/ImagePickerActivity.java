/*
 * Lists device images from MediaStore in a three-column grid, newest first, and lets the user
 * check images and delete them. A LoaderManager cursor loader fills imageList and hands it to
 * GridAdapter. onItemCheck keeps selectedImages and selectedCount in step and updates the delete
 * button's label. The delete button opens a ConfirmDialog whose ImageDeleteListener calls
 * deleteSelected and uses the package-visible fields. Tapping an image opens PhotoViewActivity
 * with its path.
 */
package com.renvira.letter;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.media.grid.GridAdapter;
import com.renvira.letter.media.grid.GridSpacingDecoration;
import com.renvira.letter.media.image.model.ImageItem;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.ConfirmDialog;
import com.renvira.letter.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements GridAdapter.OnItemCheckListener {

    /**
     * The package-visible fields from here to progressView are read and written by
     * ImageDeleteListener.
     */
    List<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Goes up and down with each check change, matching selectedImages.size(); ImageDeleteListener
     * resets it to 0.
     */
    int selectedCount = 0;
    GridAdapter adapter;
    Button deleteButton;
    AsyncTask deleteTask;
    View progressView;
    private View backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private List<ImageItem> imageList = new ArrayList<>();

    private void initTitle() {
        titleText.setText(ResourceStrings.get(R.string.images));
        // Also sets up the grid and starts loading, so recyclerView must already be found (see
        // initViews).
        initRecyclerView();
    }

    /**
     * Runs on the delete task's thread. It issues one delete per selected path and returns the
     * sum of their row counts. For example, with 3 selected and 2 rows matched, it returns 2. An
     * empty selection returns 0.
     */
    final int deleteSelected() {
        int res = 0;
        if (selectedImages != null) {
            for (int index = 0; index < selectedImages.size(); index++) {
                // Each call deletes the rows whose DATA column equals the item's path; a null path
                // becomes the text "null".
                res += getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?",
                        new String[]{
                                String.valueOf(selectedImages.get(index).getPath())
                        });
            }
        }
        return res;
    }

    private void loadImages() {
        imageList.clear();
        // Loader id 1 is used in initLoader, the check in onCreateLoader and destroyLoader.
        LoaderManager lm = LoaderManager.getInstance(this);
        lm.initLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            private CursorLoader cursorLoader;
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                if (id == 1) {
                     cursorLoader = new CursorLoader(
                            ImagePickerActivity.this,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media.SIZE,
                                    MediaStore.Images.Media.MIME_TYPE,
                                    MediaStore.Images.Media.DISPLAY_NAME,
                                    MediaStore.Images.Media.DATE_ADDED,
                                    MediaStore.Images.Media._ID},
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED + " " + "DESC");
                }
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                if (data != null) {
                    while (data.moveToNext()) {
                        // Indices 0 to 4 follow the projection order; _ID at index 5 is requested
                        // but not read.
                        String path = data.getString(0);
                        long size = data.getLong(1);
                        String mimeType = data.getString(2);
                        String name = data.getString(3);
                        long date = data.getLong(4);
                        ImageItem item = new ImageItem(path, mimeType, name, size, date);
                        imageList.add(item);
                    }
                    // The whole list goes to the adapter at once.
                    adapter.setItems(imageList);
                    data.close();
                    // The loader is destroyed after its first delivery, so later MediaStore
                    // changes do not reload the grid.
                    lm.destroyLoader(1);
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }
        });
    }

    private void initRecyclerView() {
        // Three columns with a spacing of 6 between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(6));
        // loadImages only starts the loader; the adapter that onLoadFinished fills is assigned on
        // the next line.
        loadImages();
        adapter = new GridAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemCheck(ImageItem item, int position, boolean checked) {

        // After an increment the count is at least 1, so this branch always shows the green label,
        // e.g. "Delete(1)"; unchecking the last item brings the count to 0 and the gray plain
        // label.
        if (checked) {
            selectedCount++;
            selectedImages.add(item);
            if (selectedCount != 0) {
                deleteButton.setText(ResourceStrings.get(R.string.delete) + "(" + selectedCount + ")");
                deleteButton.setTextColor(getResources().getColor(R.color.text_color_green));
            } else {
                deleteButton.setText(ResourceStrings.get(R.string.delete));
                deleteButton.setTextColor(getResources().getColor(R.color.text_color_gray));
            }
        } else {
            selectedCount--;
            // Removes the first element equal to item.
            selectedImages.remove(item);
            if (selectedCount != 0) {
                deleteButton.setText(ResourceStrings.get(R.string.delete) + "(" + selectedCount + ")");
                deleteButton.setTextColor(getResources().getColor(R.color.text_color_green));
            } else {
                deleteButton.setText(ResourceStrings.get(R.string.delete));
                deleteButton.setTextColor(getResources().getColor(R.color.text_color_gray));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_picker;
    }

    @Override
    protected void afterViews() {
        adapter.setCheckListener(this);
        // The path is passed under the key ByteSizeStrings.mbShort, which PhotoViewActivity reads.
        adapter.setClickListener((item, position) -> BaseActivity.startWithStringExtra(
            this, PhotoViewActivity.class, ByteSizeStrings.mbShort, item.getPath()));
        backButton.setOnClickListener(theView -> finish());
        deleteButton.setOnClickListener(theView -> {
            // With nothing selected the tap does nothing; otherwise the message includes the
            // count.
            if (selectedCount > 0) {

                ConfirmDialog dialog = ConfirmDialog.create(this);
                dialog.setMessage(ResourceStrings.get(R.string.are_you_sure_to_delete)
                        + selectedCount + ResourceStrings.get(R.string._images));
                dialog.setListener(new ImageDeleteListener(this));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only destroy cancels the delete; leaving the foreground lets it finish and update the
        // grid and the selection.
        if (deleteTask != null)
            deleteTask.cancel(true);
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.header_back_button);
        titleText = findViewById(R.id.header_title);
        progressView = findViewById(R.id.progress_view);
        deleteButton = findViewById(R.id.delete_button);
        recyclerView = findViewById(R.id.images_recycler);
        deleteButton.setText(ResourceStrings.get(R.string.delete));
        // Runs last because it sets up the grid, which needs the views found above.
        initTitle();
    }
}
