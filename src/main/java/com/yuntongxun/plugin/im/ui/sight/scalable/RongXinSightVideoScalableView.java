/*
 * Plays a video through a MediaPlayer drawn onto this TextureView's surface. The player is made
 * lazily by getPlayer, so setDataSource, setLooping, prepare and start may come before the surface
 * exists. The surface is handed to the player when the texture becomes available and taken away
 * when it is destroyed. MediaPlayer needs setDataSource, then prepare, then start. After release
 * the next call makes a fresh player. onVideoSizeChanged keeps the picture's aspect ratio.
 */
package com.yuntongxun.plugin.im.ui.sight.scalable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a short video file, scaled to fit inside the view and centred. An empty source leaves it
 * with nothing to play.
 */
public class RongXinSightVideoScalableView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public RongXinSightVideoScalableView(Context context) {
        this(context, null);
    }

    public RongXinSightVideoScalableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer getPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            // A player created after the surface appeared gets it at once; one created before gets
            // it in onSurfaceTextureAvailable.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }
        return mMediaPlayer;
    }

    public void setDataSource(String path) throws IOException {
        // reset() returns the player to its idle state, so a new source can be set on a player
        // that already played one.
        getPlayer().reset();
        if (!TextUtils.isEmpty(path)) {
            getPlayer().setDataSource(path);
        }
    }

    public void setLooping(boolean looping) {
        getPlayer().setLooping(looping);
    }

    public void prepare() throws IOException {
        getPlayer().prepare();
    }

    public void start() {
        getPlayer().start();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void stop() {
        if (isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        getPlayer().setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** Scales the picture (which the view stretches to its size) back to the video's shape. */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        // Zero sizes are skipped so the divisions below never divide by zero.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 480x640 video in a 1080x1920 view: scale = min(2.25, 3) = 2.25, so the picture is
        // 1080x1440; the matrix scales x by 480 * 2.25 / 1080 = 1 and y by 640 * 2.25 / 1920 =
        // 0.75 about the centre, leaving equal bands above and below.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }
}
