package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picture selector: opens the picker over the device's images
 * (PictureSelectorActivity) for a result, e.g.
 * {@code PictureSelector.create(activity).maxSelectNum(9).forResult(188)}, and reads the chosen
 * images back from that result.
 */
public final class PictureSelector {

    static final String EXTRA_MAX_SELECT_NUM = "com.luck.picture.lib.maxSelectNum";
    static final String EXTRA_COMPRESS_PATHS = "com.luck.picture.lib.compressPaths";

    private final Activity mActivity;
    private int mMaxSelectNum = Integer.MAX_VALUE;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(mActivity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, mMaxSelectNum);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The images chosen, in the list's order; none when the picker was left without choosing.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        List<String> compressPaths = data == null ? null : data.getStringArrayListExtra(EXTRA_COMPRESS_PATHS);
        if (compressPaths != null) {
            for (String compressPath : compressPaths) {
                result.add(new LocalMedia(compressPath));
            }
        }
        return result;
    }
}
