/*
 * Reads image rows through the support loader manager and turns them into picker folders.
 * getPhotoDirs registers PhotoDirLoaderCallbacks under a fixed id. The loader runs the query that
 * onCreateLoader builds. When rows arrive, onLoadFinished walks the cursor and files each image
 * twice: once in the all-images folder and once in a folder keyed by its parent path. It then
 * passes the list to the caller's callback.
 */
package com.yuntongxun.plugin.photopicker.photopicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.yuntongxun.plugin.photopicker.photopicker.model.Photo;
import com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's JPEG and PNG images from the media store, newest first, through the screen's
 * loader, and hands them over grouped by the folder they are in: first a folder of all images, then
 * one per folder in the order of its newest image.
 */
public class MediaStoreHelper {

    /** The name of the folder of all images, which the picker tells apart by it. */
    public static final String ALL_PHOTO = "全部图片";

    /**
     * The one loader id this helper uses. initLoader with an id already in use reuses that loader
     * instead of starting a second query.
     */
    private static final int LOADER_PHOTOS = 0;

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    public static void getPhotoDirs(FragmentActivity activity, Bundle args, PhotosResultCallback resultCallback) {
        // The args bundle reaches onCreateLoader, which builds the same query whatever it holds.
        activity.getSupportLoaderManager().initLoader(LOADER_PHOTOS, args, new PhotoDirLoaderCallbacks(activity, resultCallback));
    }

    private static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final Context context;
        private final PhotosResultCallback resultCallback;

        PhotoDirLoaderCallbacks(Context context, PhotosResultCallback resultCallback) {
            this.context = context;
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only the two columns a Photo is built from are read.
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // The two placeholders are bound to the two MIME types. Newest-first order means the
            // first image each folder receives, which becomes its cover, is its newest.
            return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            PhotoDirectory all = new PhotoDirectory("ALL", ALL_PHOTO);
            // Insertion order keeps folders in the order their first, and so newest, image
            // appeared. Keys are full paths, so two folders with the same name in different places
            // stay separate.
            Map<String, PhotoDirectory> folders = new LinkedHashMap<>();
            if (data != null) {
                // Rewinds so the loop starts at the first row even if this cursor was walked
                // before.
                data.moveToPosition(-1);
            }
            // A null cursor or no rows still yields one folder: the all-images folder, with no
            // photos and a null cover.
            while (data != null && data.moveToNext()) {
                Photo photo = new Photo(data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                        data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                // For /sdcard/DCIM/Camera/a.jpg this gives key /sdcard/DCIM/Camera and folder name
                // Camera.
                File parent = new File(photo.getPath()).getParentFile();
                PhotoDirectory folder = folders.get(parent.getPath());
                if (folder == null) {
                    folder = new PhotoDirectory(parent.getPath(), parent.getName());
                    folders.put(parent.getPath(), folder);
                }
                folder.addPhoto(photo);
                // The same Photo object sits in both lists.
                all.addPhoto(photo);
            }
            List<PhotoDirectory> dirs = new ArrayList<>();
            dirs.add(all);
            dirs.addAll(folders.values());
            // Called each time the loader delivers rows, which a CursorLoader repeats when the
            // media store's content changes.
            resultCallback.onResultCallback(dirs);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
