/*
 * Keeps one static, non-cancelable ProgressDialog tied to the activity that last called show.
 * setMessage, setProgress and setVisibility change that dialog, and do nothing before the first
 * show.
 */
package com.renvira.letter.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

/**
 * One shared progress dialog for the screen that showed it last.
 */
public class ProgressHelper {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        // A new dialog is built when none exists or another activity owns the current one, so show
        // always opens over the calling screen.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    /**
     * GONE dismisses the dialog, VISIBLE shows it again.
     */
    public static void setVisibility(int visibility) {
        if (dialog == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            dialog.show();
        } else if (visibility == View.GONE) {
            dialog.dismiss();
        }
    }
}
