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
}
