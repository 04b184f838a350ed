/*
 * Callback contract for a reset, adding one AppEntry, and applying three AppEntry lists passed
 * together in a single call.
 */
package com.renvira.letter.ai.callback;

import com.renvira.letter.ui.cleaner.model.AppEntry;

import java.util.ArrayList;

public interface SyncCallback {
    void reset();
    void addItem(AppEntry entry);
    void applyChanges(ArrayList<AppEntry> results, ArrayList<AppEntry> removedItems, ArrayList<AppEntry> changedItems);
}
