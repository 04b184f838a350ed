package com.renvira.letter.ai.callback;

/**
 * Reports a final success flag with resource, and progress messages.
 */
public interface ProgressCallback {

    void onResult(boolean isSuccess, int resource);
    void onProgress(String message, long progress);

}
