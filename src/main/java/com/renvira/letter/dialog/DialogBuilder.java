package com.renvira.letter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Builds dialogs from a layout; the caller shows them.
 */
public class DialogBuilder {
    private static final DialogBuilder INSTANCE = new DialogBuilder();

    public static DialogBuilder getInstance() {
        return INSTANCE;
    }

    public Dialog build(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // Back must not close the agreement dialog.
        dialog.setCancelable(false);
        return dialog;
    }
}
