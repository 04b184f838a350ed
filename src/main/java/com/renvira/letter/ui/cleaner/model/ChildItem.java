package com.renvira.letter.ui.cleaner.model;

/**
 * A row under a cleaner group. Type 0 shows an installed app (by package name), types 1 and 2
 * show a file (by path).
 */
public class ChildItem {

    private final AppEntry entry;
    private final int type;
    private boolean checked;

    public ChildItem(AppEntry entry, int type, boolean checked) {
        this.entry = entry;
        this.type = type;
        this.checked = checked;
    }

    public AppEntry getEntry() {
        return entry;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
