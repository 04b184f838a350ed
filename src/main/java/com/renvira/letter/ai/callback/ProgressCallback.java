package com.renvira.letter.ai.callback;

/**
 * Reports the selected total, formatted and in bytes, and a tap on a group with its expanded state.
 */
public interface ProgressCallback {

    void onResult(boolean isExpanded, int groupPosition);
    void onProgress(String selectedSize, long selectedBytes);

}
