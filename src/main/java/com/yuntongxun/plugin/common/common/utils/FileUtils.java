package com.yuntongxun.plugin.common.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reading a file's bytes and writing bytes as a new file.
 */
public class FileUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(FileUtils.class);

    /** The length in bytes of the file at path, 0 when there is none. */
    public static int decodeFileLength(String path) {
        if (TextUtil.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? (int) file.length() : 0;
    }

    /**
     * length bytes of the file at path from offset; null when the file is missing, too short or
     * unreadable.
     */
    public static byte[] readFlieToByte(String path, int offset, int length) {
        if (TextUtil.isEmpty(path) || offset < 0 || length <= 0) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[length];
            file.seek(offset);
            file.readFully(data);
            return data;
        } catch (IOException e) {
            LogUtil.e(TAG, "readFlieToByte " + path + ": " + e);
            return null;
        }
    }

    /** Writes data as dir/name + extension, making dir; true when written. */
    public static boolean copyFile(String dir, String name, String extension, byte[] data) {
        File directory = new File(dir);
        if (data == null || (!directory.exists() && !directory.mkdirs())) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, name + extension))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFile " + name + extension + ": " + e);
            return false;
        }
    }
}
