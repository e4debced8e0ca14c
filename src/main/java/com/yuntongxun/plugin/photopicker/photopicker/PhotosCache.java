/*
 * Holds a single, lazily created, process-wide reference to a path list, which PhotoPickerActivity
 * sets and PickImagesActivity reads. The reference is stored and returned as is, and creation is
 * not synchronized.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import java.util.ArrayList;

public class PhotosCache {

    private ArrayList<String> list;

    public static PhotosCache instance;

    private PhotosCache() {
    }

    public static PhotosCache getInstance() {
        if (instance == null) {
            instance = new PhotosCache();
        }
        return instance;
    }

    public void setPhotoLists(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getPhotoLists() {

        return this.list;
    }
}
