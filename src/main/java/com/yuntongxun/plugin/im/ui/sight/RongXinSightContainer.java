/*
 * Shows a short video inside a frame: a thumbnail image with a play button over it, and a scalable
 * video view beneath. A caller stores the video path with setSightUrl. initSightThumbnail then
 * draws a still frame from that local file. Tapping the button, or calling autoPlay, plays the
 * same path in a loop and hides the thumbnail and button. stopPlay brings them back, and release
 * frees the player when the view is done.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.ISight;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.ui.sight.scalable.RongXinSightVideoScalableView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** 
 * 小视频容器view
 */
public class RongXinSightContainer extends FrameLayout implements ISight {
    
    public static final String TAG = "RongXin.RongXinSightContainer";
    
    /** 缩略图ImageView */
    private RongXinImageView mThumbnailImageView;
    /** 视频播放控制按钮 */
    private ImageView mStart;
    /** mp4播放视图 */
    private RongXinSightVideoScalableView mSightVideoScalableView;
    private String mSightUrl;
    
    public RongXinSightContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public RongXinSightContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public RongXinSightContainer(Context context) {
        super(context);
        init();
    }
    
    /**
     * All three constructors share this, so every instance inflates the same layout and wires the
     * play button to autoPlay before it can be shown.
     */
    private void init() {
        // 填充自身view
        LayoutInflater.from(getContext()).inflate(R.layout.sight_video_view,
                this, true);
        mThumbnailImageView = (RongXinImageView) findViewById(R.id.thumbnailImageView);
        mSightVideoScalableView = (RongXinSightVideoScalableView) findViewById(R.id.video_view);
        mStart = (ImageView) findViewById(R.id.playImageView);
        mStart.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                autoPlay();
            }
        });
        
        try {
            mSightVideoScalableView.setDataSource("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setSightUrl(String sightUrl) {
        mSightUrl = sightUrl;
    }

    /**
     * Does nothing until setSightUrl has stored a path. When getVideoThumbnail finds no usable
     * file it returns null, and the image view is handed a null bitmap.
     */
    public void initSightThumbnail() {
        if(mSightUrl != null){
            Bitmap thumbnail = getVideoThumbnail(mSightUrl);
            mThumbnailImageView.setImageBitmap(thumbnail);
        }
    }
    
    @Override
    public void setSightThumbnail(String uri) {
    }

    @Override
    public ImageView getSightThumbnailView() {
        return mThumbnailImageView;
    }

    @Override
    public void setMaskResource(int resId) {
        mThumbnailImageView.setMaskResource(resId);
    }

    @Override
    public void setSightBackgroundResource(int resId) {
    }
    
    /**
     * Undoes autoPlay: it stops playback and shows the button and thumbnail again, so the still
     * frame covers the video view.
     */
    public void stopPlay() {
        mSightVideoScalableView.stop();
        mStart.setVisibility(View.VISIBLE);
        mThumbnailImageView.setVisibility(VISIBLE);
    }

    /**
     * Reads mSightUrl at call time, so setSightUrl must come first. Source, looping and prepare
     * are all set before start. The button and thumbnail are hidden only after start returns, so
     * on an IOException they stay visible and the error is only logged.
     */
    public void autoPlay() {
        try {
            mSightVideoScalableView.setDataSource(mSightUrl);
            mSightVideoScalableView.setLooping(true);
            mSightVideoScalableView.prepare();
            mSightVideoScalableView.start();
            mStart.setVisibility(View.GONE);
            mThumbnailImageView.setVisibility(GONE);
        } catch (IOException e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }
    
    /**
     * 释放资源
     */
    public void release() {
        try {
            // Any exception from releasing the player is caught and logged, so release never
            // throws to the caller.
            if (mSightVideoScalableView != null) {
                mSightVideoScalableView.release();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }
    
    /**
     * Get video file thumbnail
     * 
     * @param videoFile
     *            The video file path
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public Bitmap getVideoThumbnail(String videoFile) {
        // Returns null for a missing or zero-length file, or when the retriever throws a
        // RuntimeException. Otherwise it returns a frame taken at 1 ms, which is 1000
        // microseconds, into the video.
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        
        try {
            File f = new File(videoFile);
            if (f == null || !f.exists()) {
                return b;
            }
            
            LogUtil.d("file.length() " + f.length());
            
            if (f.length() <= 0) {
                return b;
            }
            
            retriever.setDataSource(videoFile);
            b = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return b;
    }
    
    
}
