package com.renvira.letter.ui.uninstall.model;

import android.graphics.drawable.Drawable;

/**
 * Simple POJO that holds information about an installed app.
 * Used as data source for the uninstall list adapter.
 */
public class AppInfo {

    /** Human-readable application label. */
    private String appName;

    /** Android package identifier. */
    private String packageName;

    /** Version string. */
    private String version;

    /** Formatted size of the application. */
    private String size;

    /** Application icon drawable. */
    private Drawable icon;

    /**
     * Every field stays null until its setter runs; setters store the value as given without
     * checks. UninstallAdapter concatenates version and size, so both must be set before the row
     * is bound.
     */
    public String getAppName() {
        return appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
