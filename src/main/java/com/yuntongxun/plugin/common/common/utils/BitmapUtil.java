package com.yuntongxun.plugin.common.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final String TAG = LogUtil.getLogUtilsTag(BitmapUtil.class);

    /** Writes bitmap to path as a JPEG (quality 100), making its folders; a failure is logged. */
    public static void saveBitmapToLocalSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmapToLocalSDCard " + path + ": " + e);
        }
    }

    /** Writes bitmap as dir/fileName in format at quality (0-100), making dir. */
    public static void saveImageFile(Bitmap bitmap, int quality, Bitmap.CompressFormat format, String dir,
            String fileName) throws IOException {
        File directory = new File(dir);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can't make the folder " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("can't write " + fileName);
            }
        }
    }

    /**
     * Keeps bitmap as the avatar of the group (or contact) id: a PNG named by the id's MD5 in the
     * avatar folder, where the avatar is looked for. The file's path, or null when it can't be written.
     */
    public static String saveBitmapToLocal(String id, Bitmap bitmap) {
        File directory = FileAccessor.getAvatarPathName();
        if (directory == null || bitmap == null) {
            return null;
        }
        String fileName = DemoUtils.md5(id);
        try {
            saveImageFile(bitmap, 100, Bitmap.CompressFormat.PNG, directory.getAbsolutePath(), fileName);
            return new File(directory, fileName).getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmapToLocal " + id + ": " + e);
            return null;
        }
    }
}
