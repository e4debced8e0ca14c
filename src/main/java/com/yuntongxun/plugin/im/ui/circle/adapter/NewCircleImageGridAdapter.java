/*
 * Feeds a grid with the pictures of a post being written, putting an add cell before them while
 * fewer than mMaxCount are picked. getCount, getItem and getView all go through showsAddCell, so
 * each position maps to the same picture everywhere. The list is kept as given, not copied, so
 * changes the caller makes to it appear once the adapter is notified.
 */
package com.yuntongxun.plugin.im.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.circle.model.CircleImageInfo;

import java.util.List;

/**
 * The pictures of a post being written: the add cell first while fewer than the maximum are
 * picked, then each picked picture.
 */
public class NewCircleImageGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CircleImageInfo> mImages;
    private final int mMaxCount;

    public NewCircleImageGridAdapter(Context context, List<CircleImageInfo> images, int maxCount) {
        mContext = context;
        mImages = images;
        mMaxCount = maxCount;
    }

    private boolean showsAddCell() {
        // With maxCount 9, 8 pictures give an add cell and 9 give none.
        return mImages.size() < mMaxCount;
    }

    @Override
    public int getCount() {
        // For example, 3 pictures with a maximum of 9 give a count of 4.
        return mImages.size() + (showsAddCell() ? 1 : 0);
    }

    /** The picture at a position; null for the add cell. */
    @Override
    public CircleImageInfo getItem(int position) {
        if (showsAddCell()) {
            // Position 0 is the add cell, so pictures shift by one: position 2 is mImages.get(1).
            return position == 0 ? null : mImages.get(position - 1);
        }
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null
                ? (ImageView) LayoutInflater.from(mContext).inflate(R.layout.ytx_circle_image_grid_item, parent, false)
                : (ImageView) convertView;
        CircleImageInfo image = getItem(position);
        if (image == null) {
            // Clearing first stops an earlier picture load for a recycled view from landing on the
            // add cell afterwards.
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.ytx_add_picture);
        } else {
            Glide.with(mContext).load(image.getImageUrl()).centerCrop().into(imageView);
        }
        return imageView;
    }
}
