package com.yuntongxun.plugin.photopicker.photopicker.model;

/**
 * One image on the device, as MediaStoreHelper reads it: its media id and its file.
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
