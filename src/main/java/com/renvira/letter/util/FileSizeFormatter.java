package com.renvira.letter.util;

import com.renvira.letter.R;

import java.util.Locale;

public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Zero gives the selected_zeros text ("0B"); other sizes get one decimal above bytes,
     * e.g. "512B", "1.5KB".
     */
    public static String format(long bytes) {
        if (bytes == 0) {
            return ResourceStrings.getString(R.string.selected_zeros);
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        return String.format(Locale.US, "%.1f", value) + UNITS[unit];
    }
}
