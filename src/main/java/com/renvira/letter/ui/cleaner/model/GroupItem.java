/*
 * Holds one cleaner group's display state: a title, a size text, a check flag, expanded and
 * loading flags, and a child list that is built on demand. Callers fill it through setters and
 * addChild. setTitle pairs with getName, and setLabel pairs with getSizeText. setSelected and
 * setChecked both write the same check flag, so the later call wins.
 */
package com.renvira.letter.ui.cleaner.model;

import java.util.ArrayList;

/**
 * A cleaner group: title, size text, check state and its children.
 */
public class GroupItem {

    private String title;
    private String sizeText;
    private boolean checked;
    private boolean expanded;
    private boolean loading;
    // Stays null until the first child arrives, so the group's own check state is shown until then.
    private ArrayList<ChildItem> children;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setLabel(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public ArrayList<ChildItem> getChildren() {
        return children;
    }

    /**
     * Call only after addChild has run at least once. Until then children is null, so this throws
     * NullPointerException and getChildren returns null.
     */
    public ChildItem getChild(int position) {
        return children.get(position);
    }

    public void addChild(ChildItem child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }
}
