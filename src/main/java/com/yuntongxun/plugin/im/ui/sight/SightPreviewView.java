/*
 * Stacks a full-size SurfaceView for the camera preview, a 4 dp RongXinSightProgress strip at the
 * bottom and a tip TextView over it. The preview starts only once a camera has been given through
 * setCamera and the surface exists: whichever of setCamera and surfaceCreated comes second calls
 * startPreview, with mSurfaceCreated recording the surface's state. The recorder reads the camera
 * and surface holder back through the getters. The progress bar starts invisible and is handed out
 * through getSightProgressBar for others to show and advance.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;

import java.io.IOException;

/**
 * What the camera sees while a short video is recorded: the preview, the progress bar of the
 * recording's time along its bottom, and a tip that tells how to cancel (or that letting go
 * cancels).
 */
public class SightPreviewView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "RongXin.SightPreviewView";

    private final SurfaceView mSurfaceView;
    private final RongXinSightProgress mSightProgressBar;
    private final TextView mTipView;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; setCamera checks it so it never starts a
     * preview on a surface that does not exist yet.
     */
    private boolean mSurfaceCreated;

    public SightPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
        mSightProgressBar = new RongXinSightProgress(context);
        mSightProgressBar.setScaleType(RongXinSightProgress.ScaleType.FIT_XY);
        mSightProgressBar.setVisibility(INVISIBLE);
        // Height is 4 dp in pixels: at density 3 that is 12 px.
        addView(mSightProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (4 * getResources().getDisplayMetrics().density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mTipView = new TextView(context);
        // These padding values are raw pixels, not dp.
        mTipView.setPadding(12, 4, 12, 4);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setTipNormal();
    }

    /** Shows cameraId's camera here, turned to the screen. */
    public void setCamera(Camera camera, int cameraId) {
        mCamera = camera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        camera.setDisplayOrientation(displayOrientation(info));
        if (mSurfaceCreated) {
            startPreview(mSurfaceView.getHolder());
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    public RongXinSightProgress getSightProgressBar() {
        return mSightProgressBar;
    }

    /** The tip that letting go now cancels the recording (true), or the usual one. */
    public void setCancel(boolean cancel) {
        mTipView.setText(cancel ? R.string.sight_tip_release_cancel : R.string.sight_tip_slide_up_cancel);
        mTipView.setTextColor(getResources().getColor(cancel ? R.color.white : R.color.rongxin_light_green));
        // A background of 0 is a fully transparent colour, so the usual tip has no box behind it.
        mTipView.setBackgroundColor(cancel ? getResources().getColor(R.color.chatting_sight_alert_text_color) : 0);
    }

    public void setTipNormal() {
        setCancel(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
    }

    /**
     * Degrees to turn the preview so it reads upright: the display rotation constant (0 to 3)
     * times 90 gives the screen's turn. A front camera's image is mirrored, so its angle is
     * counted the other way: orientation 270 at rotation 0 gives (360 - 270) % 360 = 90, while a
     * back camera with orientation 90 at rotation 1 gives (90 - 90 + 360) % 360 = 0.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "startPreview " + e);
        }
    }
}
