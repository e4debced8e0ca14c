package com.yuntongxun.plugin.im.common.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.IOException;

/**
 * Plays one voice message at a time; mVoicePosition is the list position of the one playing
 * (-1: none), read by the rows to show which one plays.
 */
public class MediaPlayTools {

    private static final String TAG = LogUtil.getLogUtilsTag(MediaPlayTools.class);

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }

    private static MediaPlayTools sInstance;

    public int mVoicePosition = -1;
    private MediaPlayer mMediaPlayer;
    private OnVoicePlayCompletionListener mListener;

    public static MediaPlayTools getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayTools();
        }
        return sInstance;
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Plays the voice file at path, through the earpiece when handset, else the speaker; the
     * listener hears its end (also when it cannot be played).
     */
    public void playVoice(String path, boolean handset) {
        stop();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(handset ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .build());
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (mListener != null) {
                    mListener.OnVoicePlayCompletion();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "playVoice " + path + ": " + e);
            stop();
            if (mListener != null) {
                mListener.OnVoicePlayCompletion();
            }
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
