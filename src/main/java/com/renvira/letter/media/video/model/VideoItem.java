package com.renvira.letter.media.video.model;

import com.renvira.letter.media.file.model.FileItem;

/**
 * One MediaStore video row: a file with its row id.
 */
public class VideoItem extends FileItem {
    private final int id;

    public VideoItem(String name, long size, int id, String path, String mimeType) {
        super(name, size, path, mimeType);
        this.id = id;
    }
}
