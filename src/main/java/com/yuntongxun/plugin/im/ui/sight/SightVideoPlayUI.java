/*
 * Shows a single short video whose address comes from the launching intent and plays it looping in
 * a scalable view, with a thumbnail and play button over it. An address that starts with "http" is
 * downloaded first: showNetWorkTips checks connectivity and Wi-Fi, doSightDownload asks
 * IMChattingHelper to fetch the file, onProgress fills the sector progress view, and done swaps
 * mSightUrl to the local path and simulates a play tap. The activity is the helper's download
 * listener from onResume until onDestroy. While a download is in progress, tapping the video and
 * pressing back are both held back.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.dialog.ECAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinFragmentActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.sight.scalable.RongXinSightVideoScalableView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SightVideoPlayUI extends RongXinFragmentActivity implements IMChattingHelper.OnDownLoadListener  {

    public static final String TAG = "RongXin.SightVideoPlayUI";

    private RongXinSightVideoScalableView mSightVideoView;
    private ImageView mRongXinImageView;
    private ImageView mPlayImageView;
    private SectorProgressView mSectorProgressView;

    /**
     * Holds the remote URL at first and is replaced by the downloaded local path in done, so later
     * calls to isNetResource and autoPlay see the local file.
     */
    private String mSightUrl;
    /**
     * Message id passed to the download request; onProgress ignores callbacks carrying any other
     * id.
     */
    private String mMessageId;
    /**
     * Set to true once a local file is known, either at creation or after a successful download.
     */
    private boolean mSightReady = false;

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sight_video_play_layout);
        mSightUrl = getIntent().getStringExtra("com.yuntongxun.rongxin.sightUrl");
        String mSightThumbnailUrl = getIntent().getStringExtra("com.yuntongxun.rongxin.sighThumbnailUrl");
        String mSightThumbnailPath = getIntent().getStringExtra("com.yuntongxun.rongxin.sighThumbnailPath");
        mMessageId = getIntent().getStringExtra("com.yuntongxun.rongxin.msgId");
        // Without a video address there is nothing to play, so the activity closes before any view
        // is looked up.
        if(mSightUrl == null) {
            finish();
            return;
        }
        initView();
        // Remote videos are not given their real address yet; only the thumbnail is shown until
        // the download finishes.
        if(isNetResource()) {
            try {
                mSightVideoView.setDataSource("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Passing false means that on Wi-Fi nothing starts here, but on mobile data the
            // download prompt appears at once and with no network the unavailable dialog does.
            showNetWorkTips(false);
            // A cached thumbnail file is used when its path was supplied; otherwise the thumbnail
            // is loaded from its URL.
            if(TextUtil.isEmpty(mSightThumbnailPath)) {
                Glide.with(this).load(mSightThumbnailUrl).dontAnimate().into(mRongXinImageView);
            }else {
                Glide.with(this).load(new File(mSightThumbnailPath)).dontAnimate().into(mRongXinImageView);
            }
        }else {
            // Local files are playable at once, so the first frame is pulled from the file as the
            // cover image.
            mSightReady = true;
            try {
                mSightVideoView.setDataSource(mSightUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRongXinImageView.setImageBitmap(getVideoThumbnail(mSightUrl));
        }
        mPlayImageView.setImageResource(R.drawable.video_play);
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a remote video a tap starts the download (after the network checks); for a
                // local one it starts playback.
                if(isNetResource()) {
                    showNetWorkTips(true);
                }else {
                    autoPlay();
                }
            }
        });
        // Tapping the playing video stops it and brings back the cover and play button.
        mSightVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
            }
        });
    }

    /**
     * With auto false, a Wi-Fi connection does nothing, while mobile data still asks for
     * confirmation before downloading.
     */
    private void showNetWorkTips(boolean auto) {
        if(!isConnected(SightVideoPlayUI.this)) {
            showNetworkUnavailable(SightVideoPlayUI.this);
        }else if(!isWifi(SightVideoPlayUI.this)) {
            ECAlertDialog tipsDailog = ECAlertDialog.buildAlert(SightVideoPlayUI.this, R.string.video_down_mobile_net,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            doSightDownload();
                        }
                    });
            tipsDailog.setTitle(R.string.app_tip);
            tipsDailog.show();
        }else if(auto) {
            doSightDownload();
        }
    }

    /**
     * The play button is hidden and the progress view shown before the request, so
     * isSightPercenting can report the download while it runs.
     */
    private void doSightDownload() {
        mPlayImageView.setVisibility(View.GONE);
        mSectorProgressView.setVisibility(View.VISIBLE);
        IMChattingHelper.getInstance().downLoadMedia(mMessageId, mSightUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and clearing in onDestroy keeps done and onProgress directed at
        // this activity only while it exists.
        IMChattingHelper.getInstance().setOnDownLoadListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMChattingHelper.getInstance().setOnDownLoadListener(null);
    }

    private boolean isNetResource() {
        // The prefix check also matches "https" addresses.
        return mSightUrl != null && mSightUrl.startsWith("http");
    }


    private void initView() {

        mSightVideoView = (RongXinSightVideoScalableView) findViewById(R.id.video_view);

        mRongXinImageView = (ImageView) findViewById(R.id.thumbnailImageView);
        mPlayImageView = (ImageView) findViewById(R.id.playImageView);
        mSectorProgressView = (SectorProgressView) findViewById(R.id.progress_bar);

        findViewById(R.id.Scalable_fl).setBackgroundColor(Color.BLACK);

    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Taps are ignored while a download is running so the progress view is not covered by the
        // play button.
        if(!isSightPercenting()) {
            if (mSightVideoView.isPlaying()) {
                mSightVideoView.stop();
            }
            mPlayImageView.setVisibility(View.VISIBLE);
            mRongXinImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自动播放
     */
    public void autoPlay() {
        try {
            // The data source is set again on each play, and the video loops until stopPlay is
            // called.
            mSightVideoView.setDataSource(mSightUrl);
            mSightVideoView.setLooping(true);
            mSightVideoView.prepare();
            mSightVideoView.start();
            mPlayImageView.setVisibility(View.GONE);
            mRongXinImageView.setVisibility(View.GONE);
        } catch (IOException e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * 获取文件的缩略图
     * @param filePath 文件完整路径
     * @return 视频缩略图，获取失败时为 null
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        // The retriever is released in the finally block on every path, including the early
        // returns for a missing or empty file.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File mFile = new File(filePath);
            // A missing file or one of zero length returns null without touching the retriever.
            if(mFile != null && mFile.exists()){
                LogUtil.d("file.length() " + mFile.length());
                if(mFile.length() <= 0)return bitmap;
            }else{
                return bitmap;
            }
            retriever.setDataSource(filePath);
            // Asks for the frame at 1 ms, which is 1000 microseconds into the video.
            bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back press is handled (repeat count 0), so holding the key does not open
        // several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            result = goBack();
        }
        // When goBack did not consume the key, normal back handling runs and the activity closes.
        if(!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private boolean goBack() {
        boolean isPercenting = false;
        // A running download is guarded by a confirmation dialog; finish runs only if the user
        // confirms, and true is returned so the back key is consumed.
        if(isSightPercenting()) {
            isPercenting = true;
            ECAlertDialog dialog = ECAlertDialog.buildAlert(this, R.string.sight_downing_exti_tips, R.string.cancel, R.string.dialog_btn, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setTitle(R.string.app_tip);
            dialog.show();
        }
        return isPercenting;
    }

    public boolean isSightPercenting() {
        // All three checks must hold: the view exists, it is visible and it reports an active
        // percentage.
        return mSectorProgressView != null
                && mSectorProgressView.getVisibility() == View.VISIBLE
                && mSectorProgressView.isPercenting();
    }

    /**
     * 网络不可用对话框
     * @param ctx
     */
    public void showNetworkUnavailable(Context ctx) {
        ECAlertDialog dialog = ECAlertDialog.buildAlert(SightVideoPlayUI.this, getString(R.string.voip_net_unavailable),
                getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }

                });

        dialog.setTitle(R.string.app_tip);
        dialog.show();
    }


    /**
     * 当前网络是否已连接
     * @param ctx
     * @return
     */
    public boolean isConnected(Context ctx) {
        // If there is no active network the info is null, the call throws, the exception is caught
        // and false is returned.
        boolean isConnected = false;
        try {
            NetworkInfo info = getNetworkInfo(ctx);
            isConnected = info.isConnected();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;

    }

    ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    NetworkInfo getNetworkInfo(Context ctx) {
        return getConnectivityManager(ctx).getActiveNetworkInfo();
    }

    /**
     * Wi-Fi方式连接
     * @param ctx
     * @return
     */
    public boolean isWifi(Context ctx) {
        // Returns false for a null context or a missing connectivity service before the network
        // info is read.
        if(ctx == null
                || ctx.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
            return false;
        }
        NetworkInfo info = getNetworkInfo(ctx);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void done(boolean success, String localUrl) {
        if(success) {
            mSightReady = true;
            mSightUrl = localUrl;
            mSectorProgressView.setVisibility(View.GONE);
            try {
                mSightVideoView.setDataSource(mSightUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Simulating a tap on the play button sends control through the same click handler;
            // with a local path it reaches autoPlay.
            mPlayImageView.performClick();
        }else {
            // Failure is logged and the play button is shown again so the download can be retried.
            LogUtil.d(TAG, "下载失败，请稍后重试");
            mSectorProgressView.setVisibility(View.GONE);
            mPlayImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(String msgId, int totalByte, int progressByte) {
        if(msgId != null && msgId.equals(mMessageId)) {
            // The product is computed as a long so large files cannot overflow an int, e.g. 500 of
            // 2000 bytes gives 50000 / 2000 = 25; a total of zero or less gives 0 instead of
            // dividing by zero.
            int percent = totalByte > 0 ? (int) ((progressByte * 100L) / totalByte) : 0;
            LogUtil.d(TAG, "percent " + percent);
            mSectorProgressView.setPercent(percent);
        }
    }
}
