/*
 * Drives a MediaRecorder over the camera that a SightPreviewView currently shows, writing to a
 * file from FileAccessor.getOutputMediaFile. setCameraPreviewView and setOutputSize must come
 * before startRecording, which unlocks the camera, configures the recorder and starts it. A failed
 * start and stopRecording both end in releaseRecorder, which frees the recorder and locks the
 * camera back for the preview. mRecording is the one flag that tells the calls apart, so stopping
 * without a started recording does nothing.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records a short video (MPEG-4, H.264 with AAC sound) from the preview view's camera into a new
 * file of the video folder.
 */
public class RongXinSightRecorder {

    private static final String TAG = "RongXin.RongXinSightRecorder";

    private SightPreviewView mPreviewView;
    private MediaRecorder mMediaRecorder;
    private int mOutputWidth;
    private int mOutputHeight;
    private boolean mRecording;
    private String mSightOutPath;

    public RongXinSightRecorder(Context context) {
    }

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setCameraPreviewView(SightPreviewView previewView) {
        mPreviewView = previewView;
    }

    public SightPreviewView getPreviewView() {
        return mPreviewView;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** The file of the latest recording; null before the first. */
    public String getSightOutPath() {
        return mSightOutPath;
    }

    /** Starts recording into a new file; false (and nothing recording) when the device refuses. */
    public boolean startRecording() {
        File output = FileAccessor.getOutputMediaFile();
        Camera camera = mPreviewView.getCamera();
        if (output == null || camera == null) {
            return false;
        }
        // Stored before configuring so the catch block knows which file to delete and
        // getSightOutPath can report it.
        mSightOutPath = output.getAbsolutePath();
        // MediaRecorder can only take the camera after it has been unlocked from this process.
        camera.unlock();
        mMediaRecorder = new MediaRecorder();
        try {
            // The calls keep MediaRecorder's required order: camera and sources, then output
            // format, then encoders and size, then output file and preview surface, then prepare
            // and start.
            mMediaRecorder.setCamera(camera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoSize(mOutputWidth, mOutputHeight);
            // 1024 * 1024 = 1,048,576 bits per second of video.
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Only marks the file so players turn the picture by 90 degrees; frames are stored as
            // the camera delivers them.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(mSightOutPath);
            mMediaRecorder.setPreviewDisplay(mPreviewView.getSurfaceHolder().getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecording = true;
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "startRecording " + e);
            releaseRecorder();
            FileAccessor.deleteFile(mSightOutPath);
        }
        return mRecording;
    }

    /** Stops a recording (one too short to hold a frame leaves no file). */
    public void stopRecording() {
        if (!mRecording) {
            return;
        }
        // Cleared before stop() so the recording counts as ended even when stop throws.
        mRecording = false;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "stopRecording " + e);
            FileAccessor.deleteFile(mSightOutPath);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        Camera camera = mPreviewView.getCamera();
        if (camera != null) {
            camera.lock();
        }
    }
}
