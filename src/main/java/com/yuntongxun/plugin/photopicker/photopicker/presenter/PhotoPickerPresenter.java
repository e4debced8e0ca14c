/*
 * Presenter that loads the device's photo directories through MediaStoreHelper, using an empty
 * argument Bundle, and passes the resulting list to the attached view's onGetPhotos.
 */
package com.yuntongxun.plugin.photopicker.photopicker.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory;
import com.yuntongxun.plugin.photopicker.photopicker.utils.MediaStoreHelper;

import java.util.List;

public class PhotoPickerPresenter extends BasePresenter<IPhotoPickerView> {

    public void getPhotos(FragmentActivity context) {
        MediaStoreHelper.getPhotoDirs(context, new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                // The list of directories is passed to the view without changes.
                mView.onGetPhotos(dirs);
            }
        });
    }

}
