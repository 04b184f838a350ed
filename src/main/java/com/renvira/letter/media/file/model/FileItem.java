/*
 * Describes one file by display name, size, path and MIME type, all set once in the constructor;
 * FileSelectAdapter loads thumbnails from the path and opens files with path and MIME type.
 */
package com.renvira.letter.media.file.model;

public class FileItem {
    private String name;
    private long size;
    private String path;
    private String mimeType;

    public FileItem(String name, long size, String path, String mimeType) {
        this.name = name;
        this.size = size;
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

    public String getMimeType() {
        return mimeType;
    }
}
