/*
 * Records a short clip from the back camera while a button is held, lets the user slide up to
 * discard it, then shows a playback view and returns the file path to the caller. onCreate checks
 * storage and camera, opens the camera and wires the recorder, preview view and progress bar
 * together. A touch-down starts recording, moves toggle the cancel state, and either lifting the
 * finger or the progress bar's completion callback stops recording and hands off to
 * onSightRecordComplete. That method discards the file or shows the playback view, whose action
 * button returns the path as the activity result. onPause stops everything, releases the camera
 * and finishes, so the screen never resumes.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.RongXinFragmentActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import java.io.File;

public class RongXinSightVideoUi extends RongXinFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "RongXin.SightVideoUI";

    /**
     * Vertical drag threshold for cancelling; touch Y grows downward, so for a press at 500 a move
     * to 390 gives 390 - 500 = -110, which is below -100 and marks the clip as cancelled.
     */
    private static final int CANCEL_RECORD_OFFSET = -100;
    private static final int OUTPUT_WIDTH = 640;
    private static final int OUTPUT_HEIGHT = 480;
    private static final float RATIO = (float) OUTPUT_WIDTH / OUTPUT_HEIGHT;
    private RongXinSightRecorder mSightRecorder;
    private RongXinSightProgress mSightProgressBar;
    private SightImageButton mSightButton;
    private RongXinSightContainer mSightContainer;
    private Camera mCamera;
    private float mDownX;
    private float mDownY;
    /**
     * Set while the finger is dragged above the threshold and read by onSightRecordComplete to
     * decide whether the clip is deleted.
     */
    private boolean isCancelRecord;
    private TextView mActionView;

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record_main);

        // Each startup check below shows a toast, finishes the activity and shows the permission
        // hint before returning, so later setup never runs with a missing file, camera or
        // back-facing lens.
        File mediaTmp = FileAccessor.getOutputMediaFile();
        if(mediaTmp == null) {
            Toast.makeText(this, "SD卡错误", Toast.LENGTH_SHORT).show();
            finish();
            showPermissionHint();
            return;
        }

        if(!CameraHelper.checkCameraHardware(this)){
            Toast.makeText(this, "找不到相机", Toast.LENGTH_SHORT).show();
            finish();
            showPermissionHint();
            return;
        }

        int cameraInfo = CameraHelper.getDefaultCameraID();
        if (!CameraHelper.isCameraFacingBack(cameraInfo)) {
            Toast.makeText(this, "找不到后置相机", Toast.LENGTH_SHORT).show();
            finish();
            showPermissionHint();
            return ;
        }

        mCamera = CameraHelper.getCameraInstance(cameraInfo);
        if(mCamera == null) {
            Toast.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
            finish();
            showPermissionHint();
            return;
        }

        mSightRecorder = new RongXinSightRecorder(this);
        mSightRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);

        SightPreviewView previewView = (SightPreviewView)findViewById(R.id.camera_preview);
        try {
            previewView.setCamera(mCamera, cameraInfo);
        } catch (Exception e) {
            e.printStackTrace();
            showPermissionHint();
            finish();
        }

        mSightRecorder.setCameraPreviewView(previewView);

        mSightContainer = (RongXinSightContainer)findViewById(R.id.sight_play_ly);

        mSightProgressBar = previewView.getSightProgressBar();
        // The progress bar drives the time limit: when it completes, the listener stops recording
        // exactly as a finger lift would.
        mSightProgressBar.setSightTime(8);
        mSightProgressBar.setOnSightProgressListener(new RongXinSightProgress.OnSightProgressListener() {
            @Override
            public void onSightComplete() {
                stopRecord();
                onSightRecordComplete();
            }
        });
        mSightButton = (SightImageButton)findViewById(R.id.sight_start);
        // Recording is controlled by touch rather than click so press, drag and release can be
        // handled separately in onTouch.
        mSightButton.setOnTouchListener(this);

        mActionView = (TextView) findViewById(R.id.action_option_button);
        // Hidden until a clip long enough to keep has been recorded; initSightPlayView makes it
        // visible.
        mActionView.setVisibility(View.GONE);
        mActionView.setOnClickListener(this);
        findViewById(R.id.title_btn_home).setOnClickListener(this);
    }

    private void showPermissionHint() {
        ToastUtil.showMessage("设置-应用-容信-权限中开启相机、存储和麦克风，以正常使用语音、小视频、会议等功能");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(mSightRecorder != null) {
            // Recording state is read before stopRecording so it reflects whether a clip was in
            // progress at pause time; only such an unfinished clip is deleted.
            boolean ret = mSightRecorder.isRecording();
            mSightRecorder.stopRecording();
            if(ret) {
                FileAccessor.deleteFile(mSightRecorder.getSightOutPath());
            }
        }

        releaseCamera();
        // Finishing here means the camera released above is never reopened by this instance.
        finish();
    }

    private void releaseCamera(){
        if (mCamera != null){
            // The preview callback is cleared before stopping and releasing, and the field is
            // nulled so a second call does nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * start recording
     */
    private void startRecord() {
        // Guards against a second start while a clip is already being written.
        if(mSightRecorder.isRecording()) {
            Toast.makeText(this, "正在录制中…", Toast.LENGTH_SHORT).show();
            return ;
        }
        if (prepareVideoRecorder()) {
            boolean ret = mSightRecorder.startRecording();
            if(!ret) {
                Toast.makeText(this, "录制失败…", Toast.LENGTH_SHORT).show();
            }
            mSightProgressBar.start();
        }
    }

    /**
     * Returns true only when external storage is present; otherwise shows a toast and recording is
     * not started.
     */
    private boolean prepareVideoRecorder(){
        boolean isExistExternalStore = FileAccessor.isExistExternalStore();
        if(!isExistExternalStore) {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }


    /**
     * stop recording
     */
    private void stopRecord() {
        mSightRecorder.stopRecording();
    }

    private void initSightPlayView() {
        mActionView.setVisibility(View.VISIBLE);
        // Swaps the camera preview and the record button's container for the playback container,
        // which loads the recorded file and its thumbnail.
        mSightRecorder.getPreviewView().setVisibility(View.GONE);
        ((ViewGroup) mSightButton.getParent()).setVisibility(View.GONE);
        mSightContainer.setVisibility(View.VISIBLE);
        mSightContainer.setSightUrl(mSightRecorder.getSightOutPath());
        mSightContainer.initSightThumbnail();
    }

    private void goBack() {
        Intent intent = new Intent(this, ChattingActivity.class);
        // The caller receives the recorded path under the key file_url together with RESULT_OK.
        intent.putExtra("file_url", mSightRecorder.getSightOutPath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_home) {
            // Leaving through the home button discards any recorded file and reports cancellation.
            String file = mSightRecorder.getSightOutPath();
            FileAccessor.deleteFile(file);
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.action_option_button) {
            goBack();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press clears the cancel flag and records the start point used by the
                // drag comparison.
                isCancelRecord = false;
                mDownX = event.getX();
                mDownY = event.getY();
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Drags only matter while recording; returning false otherwise reports the move as
                // unhandled.
                if(mSightRecorder.isRecording()) {
                    float currentY = event.getY();
                    if(currentY - mDownY < CANCEL_RECORD_OFFSET) {
                        // The flag guard applies the red cancel styling once per crossing, while
                        // the else branch restores the green styling on every move below the
                        // threshold.
                        if(!isCancelRecord) {
                            isCancelRecord = true;
                            mSightButton.setColor(Color.RED);
                            mSightRecorder.getPreviewView().setCancel(true);
                            mSightProgressBar.setSightProgressColor(true);
                        }
                    } else {
                        isCancelRecord = false;
                        mSightButton.setColor(Color.GREEN);
                        mSightProgressBar.setSightProgressColor(false);
                        mSightRecorder.getPreviewView().setCancel(false);
                    }
                } else {
                    return false;
                }
            }
                break;
            case MotionEvent.ACTION_UP:
                stopRecord();
                onSightRecordComplete();
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the following move and release events coming to
        // this listener.
        return true;
    }

    /**
     * 短视频录制完成回调
     */
    private void onSightRecordComplete() {
        // Reached from both a finger lift and progress completion; a null output path makes it do
        // nothing.
        String sightOutPutPath = mSightRecorder.getSightOutPath();
        if(sightOutPutPath != null) {
            if(isCancelRecord) {
                // A cancelled clip resets the progress bar, deletes its file and restores the
                // normal tips without showing playback.
                mSightProgressBar.cancel();
                FileAccessor.deleteFile(sightOutPutPath);
                setSightTipsNormal();
                return ;
            } else {
                mSightProgressBar.stop();
                int time = mSightProgressBar.getSightTime();
                // The value returned by getSightTime must exceed 3000 for the clip to be kept;
                // anything at or below it is deleted with a too-short message.
                if(time > 3000) {
                    initSightPlayView();
                } else{
                    ToastUtil.showMessage(getString(R.string.ytx_video_rcd_too_short));
                    FileAccessor.deleteFile(sightOutPutPath);
                    setSightTipsNormal();
                }
            }
        }
    }

    /**
     * Resets the button colour and preview tip after a discarded clip so the user can record
     * again.
     */
    public void setSightTipsNormal() {
        mSightButton.setColor(Color.GREEN);
        mSightRecorder.getPreviewView().setTipNormal();
    }
}
