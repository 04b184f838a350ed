package com.renvira.letter.media.video.model;

/**
 * One MediaStore video row: display name, size in bytes, row id, file path and MIME type.
 */
public class VideoItem {
    private final String name;
    private final long size;
    private final int id;
    private final String path;
    private final String mimeType;

    public VideoItem(String name, long size, int id, String path, String mimeType) {
        this.name = name;
        this.size = size;
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
