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

    /** True while the external storage can be written. */
    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getAvatarPathName() {
        return getDirectory(IMESSAGE_AVATAR);
    }

    public static File getImagePathName() {
        return getDirectory(IMESSAGE_IMAGE);
    }

    public static File getVoicePathName() {
        return getDirectory(IMESSAGE_VOICE);
    }

    public static File getVideoPathName() {
        return getDirectory(IMESSAGE_VIDEO);
    }

    public static File getFilePathName() {
        return getDirectory(IMESSAGE_FILE);
    }

    /** A new file for a video about to be recorded, in the video folder; null when it can't be made. */
    public static File getOutputMediaFile() {
        File directory = getVideoPathName();
        if (directory == null) {
            return null;
        }
        return new File(directory, "VID_" + DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat) + ".mp4");
    }

    /** The folder at path, made when missing; null when it can't be made. */
    private static File getDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists() && !directory.mkdirs()) {
            LogUtil.e(LogUtil.TAG, "can't make the folder " + path);
            return null;
        }
        return directory;
    }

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
