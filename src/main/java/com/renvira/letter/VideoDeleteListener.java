/*
 * Deletes the selected videos of VideoPickerActivity after the user confirms. The selected
 * positions are taken from the adapter when the task is created. On a background thread each path
 * is deleted from activity.contentUri by its _data column. On the main thread a toast is shown,
 * the select-all box and summary are reset, and the rows are removed from the adapter before the
 * captured list is emptied.
 */
package com.renvira.letter;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;

import com.renvira.letter.util.ConfirmDialog;
import com.renvira.letter.util.ProgressHelper;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.ToastUtil;

import java.util.LinkedList;

class VideoDeleteListener implements ConfirmDialog.ConfirmListener {

    final VideoPickerActivity activity;

    VideoDeleteListener(VideoPickerActivity videoPickerActivity) {
        activity = videoPickerActivity;
    }

    @Override
    public void onConfirm(int which) {

        // Stored in the activity so onDestroy can cancel it.
        activity.deleteTask = new AsyncTask() {
            // Captured before execute, so the deletes and the removals below use the same
            // positions.
            LinkedList selected = activity.adapter.getSelectedPositions();
            @Override
            protected Object doInBackground(Object[] objects) {
                // Published first, so the progress dialog shows while the deletes run.
                publishProgress();
                ContentResolver cr = activity.getContentResolver();
                for(Object number : selected) {
                    Integer pos = (Integer) number;
                    if (pos != null) {
                        // Null positions and positions past the end of videoList are skipped.
                        if (pos.intValue() < activity.videoList.size()) {
                            String path = activity.videoList.get(pos).getPath();
                            cr.delete(activity.contentUri, "_data = ?", new String[] {path});
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Shown whatever the number of rows deleted.
                ToastUtil.show(activity, ResourceStrings.get(R.string.videos_are_deleted));
                // The checkbox_3 image, unchecked state and zero-selection summary match the empty
                // selection after the delete.
                activity.selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_3);
                activity.selectAllCheckBox.setChecked(false);
                activity.summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
                // Remove from the end so the remaining positions stay valid.
                for(int pos = selected.size()-1; pos>=0; pos--){
                    Integer number = (Integer) selected.get(pos);
                    if(number!=null){
                        // Compared with the current size, which drops with each removal; e.g.
                        // positions [0, 2] of 3 videos remove 2, then 0.
                        if(number.intValue() < activity.videoList.size()){
                            activity.adapter.removeAt(number.intValue());
                        }
                    }
                }
                // Empties the captured list once all its positions are handled.
                selected.clear();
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
