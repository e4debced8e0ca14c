/*
 * Shows one received file message and lets the user download it or open it. onCreate reads the
 * message from the "msg" intent extra and marks it downloaded when its local path points to an
 * existing file; initView and initData then set the buttons to match. downloadFile picks a local
 * path under the app's file folder if the message has none, and starts the SDK download. The
 * download listener updates the progress bar and, on success, saves the path to the message
 * database. Opening is handed to FileHelper, which can send the user back to this screen if the
 * file is missing.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.view.ProgressBarDeterminate;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;

import java.io.File;
import java.io.IOException;

public class FileDownLoadActivity extends ECSuperActivity implements View.OnClickListener {

    private TextView fileNameTv;
    private ImageView fileIconIv;
    private Button downloadBtn;
    /**
     * Set once in onCreate and again after a successful download; only initData reads it, to
     * decide which button to show.
     */
    private boolean hasDownload = false;
    private Button openBtn;

    private ProgressBarDeterminate progressDeterminate;
    private TextView downloadRemindTips;
    private String fileName;
    private int imageResId;
    private ECMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by FileHelper.handleClickFileMessage under the same key; if it is absent, no view is
        // initialised and the screen stays empty.
        message = getIntent().getParcelableExtra("msg");
        if (message != null) {
            ECFileMessageBody fileMessageBody = (ECFileMessageBody) (message.getBody());
            fileName = fileMessageBody.getFileName();
            imageResId = R.drawable.accessory_right;
            // Both checks are needed: a stored path can outlive the file it names, and only an
            // existing file counts as downloaded.
            hasDownload = !TextUtils.isEmpty(fileMessageBody.getLocalUrl()) && new File(fileMessageBody.getLocalUrl()).exists();
            initView();
            initData();
        }
    }

    private void initView() {
        getTopBarView().setTopBarToStatus(1,
                -1, -1, R.string.ytx_str_lock_document, this);

        fileNameTv = (TextView) findViewById(R.id.fileName);
        fileIconIv = (ImageView) findViewById(R.id.fileIcon);
        downloadBtn = (Button) findViewById(R.id.downloadBtn);
        openBtn = (Button) findViewById(R.id.openBtn);
        progressDeterminate = (ProgressBarDeterminate) findViewById(R.id.progressDeterminate);
        // The bar runs 0 to 100 because onProgress reports a percentage rather than raw byte
        // counts.
        progressDeterminate.setMax(100);
        downloadRemindTips = (TextView) findViewById(R.id.downloadRemindTips);
    }

    private void initData() {
        fileNameTv.setText(fileName);
        fileIconIv.setImageResource(imageResId);
        // Without a local file the layout's default visibility applies, which this code assumes
        // shows the download button.
        if (hasDownload) {
            downloadBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.VISIBLE);
            progressDeterminate.setVisibility(View.GONE);
            downloadRemindTips.setVisibility(View.GONE);
        }

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile();
            }
        });
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileHelper.getInstance().handleClickFileMessage(FileDownLoadActivity.this, message);
            }
        });
    }

    private void downloadFile() {
        final ECMessage msg = message;
        final ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();
        // A path is only chosen when the message has none, so an earlier path, even one whose file
        // is gone, is reused.
        if (TextUtil.isEmpty(fileBody.getLocalUrl())) {
            File file = FileAccessor.getFilePathName();
            if (file != null) {
                // getName keeps only the last path segment, so a name such as "a/b/c.pdf" becomes
                // "c.pdf" inside the app folder.
                File localFile = new File(file.getAbsolutePath(), new File(fileName).getName());
                // The local path is set only when the resolved file stays inside the folder.
                if (isInsideFolder(file, localFile)) {
                    fileBody.setLocalUrl(localFile.getAbsolutePath());
                }
            }
        }
        // The download button is hidden before the request so it can't be pressed again while the
        // download runs.
        downloadBtn.setVisibility(View.GONE);
        progressDeterminate.setVisibility(View.VISIBLE);
        downloadRemindTips.setVisibility(View.VISIBLE);

        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager != null) {
            chatManager.downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {

                @Override
                public void onDownloadMessageComplete(ECError error, ECMessage message) {
                    progressDeterminate.setVisibility(View.GONE);
                    downloadRemindTips.setVisibility(View.GONE);
                    // On failure the download button comes back so the user can retry; the open
                    // button stays hidden.
                    if (error.errorCode != ECError.SUCCESS) {
                        downloadBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                    openBtn.setVisibility(View.VISIBLE);
                    // fileBody is the same body whose local path was set above, so the stored path
                    // matches where the SDK wrote the file.
                    DBECMessageTools.getInstance().updateMediaPath(FileDownLoadActivity.this.message.getMsgId(), fileBody.getLocalUrl());
                    hasDownload = true;
                }

                @Override
                public void onProgress(String msgId, int total, int progress) {
                    // total is widened to long and replaced by 1 when zero or negative, which
                    // avoids dividing by zero. For example, total 2048 and progress 512 give 51200
                    // / 2048 = 25 percent.
                    long pc = total;
                    pc = pc > 0 ? total : 1;
                    // progress is cast to long before multiplying by 100 so large byte counts
                    // can't overflow an int.
                    long percents = ((long) progress) * 100 / pc;
                    progressDeterminate.setProgress((int) percents);
                    downloadRemindTips.setText("正在下载...(" + percents + "%)");
                }
            });
        }
    }

    private static boolean isInsideFolder(File folder, File child) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/files2/x" from passing as inside
            // "/files", since startsWith compares plain strings.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // Canonical paths resolve ".." and symbolic links before the prefix check; if either
            // path can't be resolved, the file counts as outside.
            return child.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_download_file;
    }

    @Override
    public void onClick(View v) {
        final int action = v.getId();
        // The top bar was given this activity as its listener in initView, so only its left button
        // closes the screen.
        if (action == R.id.btn_left) {
            finish();
        }
    }
}
