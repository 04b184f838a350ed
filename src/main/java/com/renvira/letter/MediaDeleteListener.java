/*
 * Deletes the checked media items of MediaBrowserActivity after the user confirms. The checked
 * positions are taken from the adapter when the task is created, and the same list drives both the
 * MediaStore deletes and the removals from the list. On a background thread each path is deleted
 * by its _data column under activity.contentUri. On the main thread the select-all box and summary
 * are reset, a toast is shown and the items are removed from the adapter.
 */
package com.renvira.letter;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;

import com.renvira.letter.util.ConfirmDialog;
import com.renvira.letter.util.ProgressHelper;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.ToastUtil;

import java.util.List;

class MediaDeleteListener implements ConfirmDialog.ConfirmListener {

    final MediaBrowserActivity activity;

    MediaDeleteListener(MediaBrowserActivity mediaBrowserActivity) {
        activity = mediaBrowserActivity;
    }

    @Override
    public void onConfirm(int which) {

        // Stored in the activity so it can reach the task.
        activity.deleteTask = new AsyncTask() {
            // Captured on the main thread before execute, so the deletes and the removals use the
            // same positions.
            List selected = activity.adapter.getCheckedPositions();
            @Override
            protected Object doInBackground(Object[] objects) {
                // Published first, so the progress dialog shows while the deletes run.
                publishProgress();
                ContentResolver cr = activity.getContentResolver();
                for (Object number : selected) {
                    Integer pos = (Integer) number;
                    if (pos != null) {
                        // Null positions and positions past the end are skipped, e.g. position 5
                        // with 5 items.
                        if (pos.intValue() < activity.items.size()) {
                            String path = activity.items.get(pos).getPath();
                            cr.delete(activity.contentUri, "_data = ?", new String[]{path});
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // Unchecked box with the checkbox_3 image and the zero-selection summary reflect
                // that nothing is selected after the delete.
                activity.selectAllCheckBox.setChecked(false);
                activity.selectAllCheckBox.setButtonDrawable(R.mipmap.checkbox_3);
                activity.summaryText.setText(ResourceStrings.get(R.string.selected_zeros));
                // Shown whatever the number of rows deleted.
                ToastUtil.show(activity, ResourceStrings.get(R.string._media_deleted));
                // Remove from the end so the remaining positions stay valid.
                for(int pos = selected.size()-1; pos>=0; pos--){
                    Integer number = (Integer) selected.get(pos);
                    if(number!=null){
                        // Compared with the current size, which drops with each removal; e.g.
                        // positions [1, 3] of 4 items remove 3, then 1.
                        if(number.intValue() < activity.items.size()){
                            activity.adapter.removeItem(number.intValue());
                        }
                    }
                }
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
