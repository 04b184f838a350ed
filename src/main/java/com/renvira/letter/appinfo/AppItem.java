/*
 * Holds an app's display name, icon and a size value for list display; the values are set only
 * through the constructors and read back through the getters.
 */
package com.renvira.letter.appinfo;

import android.graphics.drawable.Drawable;

public class AppItem {
    private String name;
    private Drawable icon;
    private long size;

    /**
     * Leaves size at its default 0, so getSize returns 0 for items built with this constructor.
     */
    public AppItem(String name, Drawable icon, boolean isInner) {
        super();
        this.name = name;
        this.icon = icon;
    }

    public AppItem(String name, Drawable icon, boolean isInner, long size) {
        super();
        this.name = name;
        this.icon = icon;
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
