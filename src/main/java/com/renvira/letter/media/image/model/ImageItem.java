package com.renvira.letter.media.image.model;

/**
 * One MediaStore image. Compared by identity, which is how GridAdapter tracks its selection.
 */
public class ImageItem {
    private final String path;
    private final String mimeType;
    private final String name;
    private final long size;
    private final long date;

    public ImageItem(String path, String mimeType, String name, long size, long date) {
        this.path = path;
        this.mimeType = mimeType;
        this.name = name;
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }
}
