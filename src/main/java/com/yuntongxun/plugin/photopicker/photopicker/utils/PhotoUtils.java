package com.yuntongxun.plugin.photopicker.photopicker.utils;

import android.content.Context;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The picker's small helpers: formatted strings, the camera's output file, the screen's size.
 */
public class PhotoUtils {

    public static String formatResourceString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /** A new file, named by the time, in the plug-in's image folder (or the app's files when there is none). */
    public static File createFile(Context context) {
        File folder = FileAccessor.getImagePathName();
        if (folder == null) {
            folder = context.getFilesDir();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(folder, name);
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
