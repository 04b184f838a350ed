/*
 * Callback contract with three methods: one takes an AppEntry, one an AppEntry list, one takes
 * nothing.
 */
package com.renvira.letter.ai.callback;

import com.renvira.letter.ui.cleaner.model.AppEntry;

import java.util.ArrayList;

public interface ItemCallback {
    void onItemSelected(AppEntry appEntry);
    void setItems(ArrayList<AppEntry> selectedItems);
    void clear();
}
