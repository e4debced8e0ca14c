package com.ralbenor.app.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {
    /**
     * JPEG quality of the copies written for upload.
     */
    private static final int QUALITY = 80;

    /**
     * 压缩图片并保存至file：writes the bitmap into file as a JPEG, replacing what the file held,
     * and returns that file for upload. A write that fails is logged and the file is returned as
     * it is.
     */
    public static File compressBitmapToFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
