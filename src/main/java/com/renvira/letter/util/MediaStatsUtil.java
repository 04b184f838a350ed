package com.renvira.letter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Total sizes of the device's audio, videos and pictures, as MediaStore records them.
 */
public class MediaStatsUtil {

    public static String getAudioSize(Context context) {
        return sumSizes(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public static String getVideoSize(Context context) {
        return sumSizes(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    public static String getPictureSize(Context context) {
        return sumSizes(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * A collection that cannot be queried (null cursor) counts as empty.
     */
    private static String sumSizes(Context context, Uri uri) {
        long total = 0;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.SIZE}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                total += cursor.getLong(0);
            }
            cursor.close();
        }
        return FileSizeFormatter.format(total);
    }
}
