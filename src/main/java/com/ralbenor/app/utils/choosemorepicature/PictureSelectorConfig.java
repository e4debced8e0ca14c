package com.ralbenor.app.utils.choosemorepicature;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;

/**
 * 多图选择的配置：打开图片选择器，选好的图片以请求码188回到activity的onActivityResult
 */
public class PictureSelectorConfig {
    /**
     * The request code that the callers' onActivityResult reads the chosen pictures under.
     */
    private static final int CHOOSE_REQUEST = 188;

    /**
     * 多选：最多选maxTotal张
     */
    public static void initMultiConfig(Activity activity, int maxTotal) {
        PictureSelector.create(activity).maxSelectNum(maxTotal).forResult(CHOOSE_REQUEST);
    }
}
