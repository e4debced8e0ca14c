package com.yuntongxun.plugin.common.common.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image from an address (http(s):// or file://) in an ImageView, with Glide; the
 * placeholder shows while it loads and where it can't be loaded.
 */
public class ImageLoaderUtils {

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(Drawable placeholder, String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(int placeholderResId, String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderResId).error(placeholderResId)
                .into(imageView);
    }
}
