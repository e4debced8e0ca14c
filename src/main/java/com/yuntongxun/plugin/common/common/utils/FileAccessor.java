package com.yuntongxun.plugin.common.common.utils;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Where the plug-in keeps its files: one folder per kind under its folder on the external storage.
 */
public class FileAccessor {

    public static final String APPS_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMPlugin";
    public static final String EXPORT_DIR = APPS_ROOT_DIR + "/export";
    public static final String TACK_PIC_PATH = APPS_ROOT_DIR + "/.temp";
    public static final String IMESSAGE_VOICE = APPS_ROOT_DIR + "/voice";
    public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
    public static final String IMESSAGE_AVATAR = APPS_ROOT_DIR + "/avatar";
    public static final String IMESSAGE_FILE = APPS_ROOT_DIR + "/file";
    public static final String IMESSAGE_VIDEO = APPS_ROOT_DIR + "/video";

    /** Deletes the file at path; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (TextUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static void delFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            deleteFile(path);
        }
    }
}
