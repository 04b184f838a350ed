package com.renvira.letter.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.renvira.letter.strings.CommonStrings;

/**
 * A confirm/cancel dialog that is shown as soon as it is created.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;
    private ConfirmListener listener;

    private ConfirmDialog(Activity activity) {
        // The message starts non-empty so the message view exists and setMessage can update it.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(" ")
                .setPositiveButton(CommonStrings.confirm, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm(which);
                    }
                    d.dismiss();
                })
                .setNegativeButton(CommonStrings.cancel, null)
                .create();
        dialog.show();
    }

    public static ConfirmDialog create(Activity activity) {
        return new ConfirmDialog(activity);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(int which);
    }
}
