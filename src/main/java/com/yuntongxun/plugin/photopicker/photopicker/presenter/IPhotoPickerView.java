package com.yuntongxun.plugin.photopicker.photopicker.presenter;

import com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory;

import java.util.List;

/**
 * The picker screen as its presenter sees it.
 */
public interface IPhotoPickerView {

    /** The device's image folders, the one with all images first. */
    void onGetPhotos(List<PhotoDirectory> dirs);
}
