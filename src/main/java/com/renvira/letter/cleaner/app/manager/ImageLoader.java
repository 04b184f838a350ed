package com.renvira.letter.cleaner.app.manager;

import com.renvira.letter.ui.cleaner.model.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the app cleaner's groups over to ClearResultActivity.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private List<GroupItem> selectedEntries = new ArrayList<>();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void setSelectedEntries(List<GroupItem> groups) {
        selectedEntries = groups;
    }

    /**
     * Returns the groups handed over and forgets them, so they are cleaned only once.
     */
    public List<GroupItem> takeSelectedEntries() {
        List<GroupItem> groups = selectedEntries;
        selectedEntries = new ArrayList<>();
        return groups;
    }
}
