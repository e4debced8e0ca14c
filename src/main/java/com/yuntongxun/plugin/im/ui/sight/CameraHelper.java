package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * The short-video screen's questions to the device's cameras.
 */
public class CameraHelper {

    /** Whether the device has a camera. */
    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The first back camera's id, else the first camera's; -1 when there is none. */
    public static int getDefaultCameraID() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        return count > 0 ? 0 : -1;
    }

    public static boolean isCameraFacingBack(int cameraId) {
        if (cameraId < 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /** The opened camera; null when it is in use or can't be opened. */
    public static Camera getCameraInstance(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
