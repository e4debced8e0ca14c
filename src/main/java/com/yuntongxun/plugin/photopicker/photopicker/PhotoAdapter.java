/*
 * Feeds an AbsListView with square tiles a third of the width from PhotoUtils.getWidthInPx.
 * Positions shift by one when the camera tile is shown, so getItem, getItemViewType and both
 * callbacks use grid positions, not indexes into the photo list. Picks are kept as paths in
 * mSelectedPhotos: setmSelectedPhotos copies the caller's list in, getmSelectedPhotos hands out
 * the live list, and the check-mark listener adds and removes paths on it directly, refusing a new
 * pick once mMaxNum is reached. The setters only change fields that getCount and getView read.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.photopicker.R;
import com.yuntongxun.plugin.photopicker.photopicker.model.Photo;
import com.yuntongxun.plugin.photopicker.photopicker.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: a camera tile first when it is shown, then the photos. In multi mode a photo
 * opens its preview (PhotoClickCallBack.onPhotoClick) and its check mark picks it, up to the
 * maximum; in single mode the grid's own item click picks.
 */
public class PhotoAdapter extends BaseAdapter {

    public interface PhotoClickCallBack {
        /** A photo's image was tapped (in multi mode): position in the grid. */
        void onPhotoClick(int position);

        /** A photo's check mark changed the picks (in multi mode). */
        void onPhotoChecklClick(int position);
    }

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private final Context mContext;
    private final List<Photo> mDatas;
    /**
     * Holds paths, not positions, so a pick stays tied to its photo when positions shift.
     */
    private ArrayList<String> mSelectedPhotos = new ArrayList<>();
    private boolean mIsShowCamera;
    private int mSelectMode = PhotoPickerActivity.MODE_SINGLE;
    private int mMaxNum = PhotoPickerActivity.DEFAULT_NUM;
    private PhotoClickCallBack mCallBack;
    /**
     * Side of every tile in pixels, e.g. a width of 1080 gives 360.
     */
    private final int mWidth;

    public PhotoAdapter(Context context, List<Photo> datas) {
        mContext = context;
        mDatas = datas;
        mWidth = PhotoUtils.getWidthInPx(context) / 3;
    }

    public void setIsShowCamera(boolean isShowCamera) {
        mIsShowCamera = isShowCamera;
    }

    public boolean isShowCamera() {
        return mIsShowCamera;
    }

    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    public void setPhotoClickCallBack(PhotoClickCallBack callBack) {
        mCallBack = callBack;
    }

    public List<String> getmSelectedPhotos() {
        return mSelectedPhotos;
    }

    public void setmSelectedPhotos(List<String> selectedPhotos) {
        // Copies the list so later changes to the caller's list leave the picks alone; null gives
        // an empty list.
        mSelectedPhotos = selectedPhotos == null ? new ArrayList<String>() : new ArrayList<>(selectedPhotos);
    }

    @Override
    public int getCount() {
        // For example, 10 photos with the camera tile shown give 11 positions, and getItem maps
        // position 1 to photo 0.
        return mDatas.size() + (mIsShowCamera ? 1 : 0);
    }

    /** The photo at a grid position; null for the camera tile. */
    @Override
    public Photo getItem(int position) {
        if (mIsShowCamera) {
            return position == 0 ? null : mDatas.get(position - 1);
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled camera tiles and photo tiles apart, so getView never
        // receives a camera layout to fill with a photo.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mIsShowCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.picker_item_camera, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.picker_item_photo, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
        }
        ImageView photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
        final ImageView checkView = (ImageView) convertView.findViewById(R.id.checkmark);
        // getItem returns null only for the camera tile, which has already returned above, so this
        // is always a photo.
        final String path = getItem(position).getPath();
        Glide.with(mContext).load(path).centerCrop().into(photoView);
        if (mSelectMode == PhotoPickerActivity.MODE_MULTI) {
            checkView.setVisibility(View.VISIBLE);
            checkView.setImageResource(mSelectedPhotos.contains(path)
                    ? R.drawable.picker_btn_selected : R.drawable.picker_btn_unselected);
            // Listeners are set again on every call because recycled views keep the previous
            // photo's listeners; position and path are captured per call.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onPhotoClick(position);
                    }
                }
            });
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedPhotos.contains(path)) {
                        mSelectedPhotos.remove(path);
                        checkView.setImageResource(R.drawable.picker_btn_unselected);
                    } else if (mSelectedPhotos.size() >= mMaxNum) {
                        Toast.makeText(mContext, PhotoUtils.formatResourceString(mContext,
                                R.string.picker_choose_pic_num_out_of_index, mMaxNum), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mSelectedPhotos.add(path);
                        checkView.setImageResource(R.drawable.picker_btn_selected);
                    }
                    // The callback receives the grid position, which counts the camera tile.
                    if (mCallBack != null) {
                        mCallBack.onPhotoChecklClick(position);
                    }
                }
            });
        } else {
            checkView.setVisibility(View.GONE);
            // A non-clickable image lets the tap reach the grid's own item click, which does the
            // picking in single mode.
            photoView.setOnClickListener(null);
            photoView.setClickable(false);
        }
        return convertView;
    }
}
