package com.yuntongxun.plugin.photopicker.photopicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images (the picker's folder list): its name, its newest image as cover, its images,
 * and whether it is the folder the grid shows.
 */
public class PhotoDirectory {

    private String id;
    private String name;
    private String coverPath;
    private List<Photo> photos = new ArrayList<>();
    private boolean isSelected;

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /** Adds a photo; the first one added becomes the cover. */
    public void addPhoto(Photo photo) {
        if (coverPath == null) {
            coverPath = photo.getPath();
        }
        photos.add(photo);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
