package com.renvira.letter.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileOpener {

    /**
     * Opens the file in another app; does nothing when no app handles the type or
     * the file lies outside shared storage.
     */
    public static void open(Context context, String path, String mimeType) {
        try {
            // Other apps may not read file:// URIs, so the file goes through the manifest's
            // FileProvider.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
