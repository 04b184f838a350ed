package com.renvira.letter.ui.cleaner.model;

/**
 * One thing the cleaner found: an app's cache folder, a left-over folder or a file.
 */
public class AppEntry {

    private final String name;
    // App label for app data, the full path for files
    private final String label;
    private final String packageName;
    private final String path;
    private final long size;

    public AppEntry(String name, String label, String packageName, String path, long size) {
        this.name = name;
        this.label = label;
        this.packageName = packageName;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
