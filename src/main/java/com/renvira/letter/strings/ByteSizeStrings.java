/*
 * Holds byte size unit labels in long and short forms, looked up from string resources when the
 * class is first loaded; zeroSize is a fixed literal instead.
 */
package com.renvira.letter.strings;

import com.renvira.letter.R;
import com.renvira.letter.util.ResourceStrings;

public class ByteSizeStrings {
    /**
     * Being static final, these values are fixed at class initialization, so a later change of app
     * language does not update them.
     */
    public static final String kbUnit = ResourceStrings.getString(R.string.kb_unit);
    public static final String tbUnit = ResourceStrings.getString(R.string.tb_unit);
    public static String zeroSize = "0 B";
    public static final String mbUnit = ResourceStrings.getString(R.string.mb_unit);
    public static final String bytesShort = ResourceStrings.getString(R.string.bytes_unit_short);
    public static final String gbUnit = ResourceStrings.getString(R.string.gb_unit);
    public static final String bytesUnit = ResourceStrings.getString(R.string.bytes_unit);
    public static final String kbShort = ResourceStrings.getString(R.string.appM_kb_unit);
    public static final String gbShort = ResourceStrings.getString(R.string.gb_unit_short);
    public static final String mbShort;

    static {
        ResourceStrings.getString(2131689654);
        mbShort = ResourceStrings.getString(R.string.mb_unit_short);
    }
}
