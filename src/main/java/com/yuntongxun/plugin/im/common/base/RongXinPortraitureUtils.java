/*
 * Gives a chat group an avatar image, preferring a cached file named from the MD5 of the group id
 * under the avatar directory. When no cached file exists, a default group image is shown at once
 * and a composite image is built in the background. The composite is drawn from member head photos
 * or placeholder bitmaps and saved locally. The saved file is then loaded into the same view on
 * the main thread. Shared defaults come from the IMPluginManager singleton.
 */
package com.yuntongxun.plugin.im.common.base;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.ImageLoaderUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 融云头像获取Util
 *
 */
public class RongXinPortraitureUtils {

    public static final String TAG = LogUtil.getLogUtilsTag(RongXinPortraitureUtils.class);

    /**
     * 初始化融云头像
     *
     * @param context   上下文
     * @param headImage 头像控件
     * @param groupId   会话id
     */
    public static void initRongxinPortraiture(Context context, ImageView headImage, String groupId) {
        // A null group id leaves the view untouched.
        if (groupId != null) {
            // The cache key is the MD5 of the group id, so each group maps to one file name in the
            // avatar directory.
            String path = FileAccessor.getAvatarPathName()
                    + "/" + DemoUtils.md5(groupId);
            File file = new File(path);
            if (!file.exists()) {
                if (headImage != null) {
                    if (IMPluginManager.getManager().mDefaultGroupAvater != null) {
                        headImage.setImageDrawable(IMPluginManager.getManager().mDefaultGroupAvater);
                    } else {
                        headImage.setImageResource(R.drawable.group_head);
                    }
                }
                // The default image is set first, so it stays visible while the composite is
                // built, or for good if building fails or yields nothing.
                initGroupAvatar(context, headImage, groupId);
            } else {
                ImageLoaderUtils.loadImage("file://" + path, headImage);
            }
        }

    }

    private static void initGroupAvatar(final Context context, final ImageView imageView, final String groupId) {
        // Starting from a dummy value lets the query, downloads and drawing run on the io
        // scheduler, while the result is delivered on the main thread.
        Single.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                // The member query is passed the group id and 5. Each row's first column is read
                // as a user id.
                Cursor queryAll = DBECGroupMemberTools.getInstance().querySubAll(groupId, 5);
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                List<String> headUrl = new ArrayList<>();
                // Members without a usable head photo get a "no_photo_" marker, so they still fill
                // a slot in the composite.
                while (queryAll != null && queryAll.moveToNext()) {
                    String userid = queryAll.getString(0);
                    String headShot = IMPluginHelper.getHeadUrlbyId(context, userid);
                    if (headShot != null && headShot.trim().length() > 0) {
                        headUrl.add(headShot);
                    } else {
                        headUrl.add("no_photo_");
                    }
                }

                // The cursor is closed as soon as the ids are read, before any slow bitmap work
                // begins.
                if (queryAll != null) {
                    queryAll.close();
                }
                String groupUrl = null;
                // A composite is made only for two or more members; with zero or one, the result
                // is null and the default image stays.
                if (headUrl.size() > 1) {
                    LogUtil.d(TAG, "urls size:" + headUrl.size());

                    for (int i = 0; i < headUrl.size(); i++) {
                        String url = headUrl.get(i);
                        Bitmap resource = null;

                        if (!TextUtil.isEmpty(url) && !url.startsWith("no_photo")) {
                            try {
                                // This is a blocking Glide load of a 120x120 bitmap, which is
                                // allowed because this code runs on the io thread. If it fails,
                                // the error is printed and this member is simply left out.
                                resource = Glide.with(context).load(url).asBitmap().into(120, 120).get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Placeholder slots reuse the configured default group avatar, cast to
                            // BitmapDrawable, and fall back to bundled drawables otherwise.
                            if (IMPluginManager.getManager().mDefaultGroupAvater != null) {
                                BitmapDrawable drawable = (BitmapDrawable) IMPluginManager.getManager().mDefaultGroupAvater;
                                resource = drawable.getBitmap();
                            } else {
                                if ("no_photo_1".equals(url)) {
                                    resource = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_portrait_120px_07);
                                } else {
                                    resource = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_portrait_120px_02);
                                }
                            }
                        }
                        if (resource != null) {
                            bitmaps.add(resource);
                        }

                    }
                    if (!bitmaps.isEmpty()) {
                        LogUtil.d(TAG, "bitmaps size:" + bitmaps.size());
                        // The canvas is 130 pixels square, and 0.15f is passed to JoinBitmaps as a
                        // layout factor. The saved path becomes this function's result.
                        Bitmap groupBitCircle = createGroupBitCircle(Math.min(130, 130), bitmaps);
                        groupUrl = BitmapUtil.saveBitmapToLocal(groupId, groupBitCircle);
                    }
                }
                return groupUrl;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                LogUtil.d(TAG, "subscribe result path " + path);
                if (!TextUtils.isEmpty(path)) {
                    ImageLoaderUtils.loadImage("file://" + path, imageView);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the default image is left in place.
                LogUtil.d(TAG, "init group avatar failed " + throwable);
            }
        });
    }

    /**
     * 生成圆形群组头像
     *
     * @param imageWidth   头像的大小
     * @param mCombination 获取的bitmap集合
     */
    private static Bitmap createGroupBitCircle(int imageWidth, List<Bitmap> mCombination) {
        // Returns null if the first bitmap is null. Otherwise it makes an ARGB_8888 square bitmap
        // of imageWidth pixels and has JoinBitmaps draw every bitmap in the list onto it.
        Bitmap gbiCircle = null;
        if (mCombination.size() >= 1 || mCombination.size() <= 9) {
            Bitmap bitmap = mCombination.get(0);
            if (bitmap != null) {
                gbiCircle = Bitmap.createBitmap(imageWidth, imageWidth,
                        Bitmap.Config.ARGB_8888);
                JoinBitmaps.join(new Canvas(gbiCircle), imageWidth, mCombination,
                        0.15f);
            }
        }
        return gbiCircle;
    }

}
