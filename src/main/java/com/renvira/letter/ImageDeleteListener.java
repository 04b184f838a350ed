/*
 * Runs when the user confirms deleting images in ImagePickerActivity. It shows the activity's
 * progress view and runs the deletes on an AsyncTask stored in activity.deleteTask, so onDestroy
 * can cancel it. On the main thread it then resets the delete button, removes the selected items
 * from the grid and clears the selection. It reads and writes the activity's package-visible
 * fields directly.
 */
package com.renvira.letter;

import android.os.AsyncTask;
import android.view.View;

import com.renvira.letter.media.image.model.ImageItem;
import com.renvira.letter.util.ConfirmDialog;
import com.renvira.letter.util.ProgressHelper;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.ToastUtil;

class ImageDeleteListener implements ConfirmDialog.ConfirmListener {

    final ImagePickerActivity activity;

    ImageDeleteListener(ImagePickerActivity imagePickerActivity) {
        activity = imagePickerActivity;
    }

    @Override
    public void onConfirm(int which) {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.deleteTask = new AsyncTask() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the background
            // write visible on the main thread.
            int count;

            @Override
            protected Object doInBackground(Object[] objects) {
                count = activity.deleteSelected();
                // Runs onProgressUpdate on the main thread to show the ProgressHelper dialog; here
                // it is called after deleteSelected has returned.
                publishProgress();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The button goes back to its plain gray label because the selection is cleared
                // below.
                activity.progressView.setVisibility(View.GONE);
                activity.deleteButton.setText(ResourceStrings.get(R.string.delete));
                activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
                // count is the total row count of the deletes, and the toast needs it to be above 0.
                if (count > 0) {
                    ToastUtil.show(activity, ResourceStrings.get(R.string.images_are_deleted));
                }

                // Every selected item is removed from the grid, whether or not a row matched its
                // path.
                for (ImageItem item : activity.selectedImages) {
                    activity.adapter.removeItem(item);
                }
                activity.selectedImages.clear();
                // Keeps the counter equal to the now empty selectedImages list.
                activity.selectedCount = 0;

                // Resets and hides the dialog shown from onProgressUpdate.
                ProgressHelper.setProgress(0);
                ProgressHelper.setVisibility(View.GONE);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                super.onProgressUpdate(values);
                // Skips showing the dialog when the activity is already finishing.
                if (!activity.isFinishing()) {
                    ProgressHelper.show(activity);
                    ProgressHelper.setMessage(ResourceStrings.get(R.string.deleting_));
                }
            }
        }.execute();
    }
}
