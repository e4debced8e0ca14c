package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DemoUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(DemoUtils.class);

    /** The length of the voice recording at path in whole seconds (at least 1), 0 when unreadable. */
    public static int calculateVoiceTime(String path) {
        if (TextUtil.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtil.isEmpty(duration)) {
                return 0;
            }
            return (int) Math.max(1, Math.round(Long.parseLong(duration) / 1000.0));
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "calculateVoiceTime " + path + ": " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The MD5 digest of text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text after the last dot of fileName (e.g. "jpg" for "a/b.jpg"), "" when it has none. */
    public static String getExtensionName(String fileName) {
        if (TextUtil.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
    }

    /** text as a whole number, or defaultValue when it is not one. */
    public static int getInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The application's icon, as its manifest names it. */
    public static int getLauncherIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /** The drawable resId, sized to itself, as TextView.setCompoundDrawables takes it. */
    public static Drawable getDrawables(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /** The name shown for the device a user is logged in on. */
    public static String getDeviceWithType(ECUserState.DeviceType type) {
        return type == ECUserState.DeviceType.ANDROID_PHONE ? "Android手机" : "未知设备";
    }

    /** The name shown for the network a user is on. */
    public static String getNetWorkWithType(ECUserState.NetworkType type) {
        if (type == ECUserState.NetworkType.WIFI) {
            return "WIFI";
        }
        return type == ECUserState.NetworkType.MOBILE ? "移动网络" : "无网络";
    }

    /** How far the photo at path is turned (0, 90, 180 or 270 degrees), as its EXIF data tells. */
    public static int getBitmapDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "getBitmapDegrees " + path + ": " + e);
            return 0;
        }
    }

    /**
     * The image at path, decoded no larger than needed to fill the screen and turned upright;
     * null when it can't be decoded.
     */
    public static Bitmap getSuitableBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = getBitmapDegrees(path);
        return degrees == 0 ? bitmap : rotate(bitmap, degrees);
    }

    /**
     * Writes the image at path turned by degrees as dir/fileName in format; true when it is
     * written.
     */
    public static boolean rotateCreateBitmap(String path, int degrees, Bitmap.CompressFormat format, String dir,
            String fileName) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        try {
            BitmapUtil.saveImageFile(rotate(bitmap, degrees), 100, format, dir, fileName);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "rotateCreateBitmap " + path + ": " + e);
            return false;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Copies the image at path to the device's pictures, where the gallery shows it; true when copied. */
    public static boolean saveImage(String path) {
        return saveToPublicDirectory(path, Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
    }

    /** Copies the video at path to the device's movies, where the gallery shows it; true when copied. */
    public static boolean saveMp4(String path) {
        return saveToPublicDirectory(path, Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
    }

    private static boolean saveToPublicDirectory(String path, String type, String prefix, String extension) {
        byte[] data = FileUtils.readFlieToByte(path, 0, FileUtils.decodeFileLength(path));
        if (data == null) {
            return false;
        }
        File directory = Environment.getExternalStoragePublicDirectory(type);
        String name = prefix + DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        if (!FileUtils.copyFile(directory.getAbsolutePath(), name, extension, data)) {
            return false;
        }
        MediaScannerConnection.scanFile(SDKCoreHelper.getContext(),
                new String[]{new File(directory, name + extension).getAbsolutePath()}, null, null);
        return true;
    }
}
