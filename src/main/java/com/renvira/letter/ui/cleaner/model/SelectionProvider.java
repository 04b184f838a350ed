package com.renvira.letter.ui.cleaner.model;

import java.util.ArrayList;

/**
 * Hands out the children found for each cleaner group, by group index.
 */
public interface SelectionProvider {
    ArrayList<ChildItem> getChildren(int groupIndex);
}
