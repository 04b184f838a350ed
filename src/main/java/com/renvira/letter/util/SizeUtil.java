package com.renvira.letter.util;

public class SizeUtil {

    /**
     * Converts a byte count to the given unit: 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    public static double convert(long bytes, int unit) {
        return bytes / Math.pow(1024, unit - 1);
    }
}
