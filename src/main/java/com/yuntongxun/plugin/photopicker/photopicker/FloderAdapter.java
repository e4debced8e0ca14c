/*
 * Adapts a list of PhotoDirectory objects for a list view, one row per folder from
 * picker_item_floder. The list is the caller's own object, not a copy, so changes to it, including
 * which folder isSelected, show after notifyDataSetChanged.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.photopicker.R;
import com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory;
import com.yuntongxun.plugin.photopicker.photopicker.utils.PhotoUtils;

import java.util.List;

/**
 * The picker's folder list: each folder's cover, name and photo count, the shown one marked.
 */
public class FloderAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PhotoDirectory> mDatas;

    public FloderAdapter(Context context, List<PhotoDirectory> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to a folder when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field, including the selected mark, is set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.picker_item_floder, parent, false);
        }
        PhotoDirectory floder = getItem(position);
        // Glide loads the cover asynchronously, cropped to fill the image view.
        Glide.with(mContext).load(floder.getCoverPath()).centerCrop().into((ImageView) convertView.findViewById(R.id.floder_cover));
        ((TextView) convertView.findViewById(R.id.floder_item_name)).setText(floder.getName());
        ((TextView) convertView.findViewById(R.id.floder_item_num)).setText(PhotoUtils.formatResourceString(mContext,
                R.string.picker_photos_num, floder.getPhotos().size()));
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are marked.
        convertView.findViewById(R.id.floder_selected).setVisibility(floder.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
