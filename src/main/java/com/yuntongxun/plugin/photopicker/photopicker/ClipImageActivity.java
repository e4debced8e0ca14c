/*
 * Lets the user crop the image named by the "clip_image_path" intent extra and saves the crop as
 * the current user's JPEG avatar. onCreate passes the path to ClipImageLayout. The right button
 * shows a progress dialog, then crops and saves on a background thread and sets the activity
 * result. It then dismisses the dialog and finishes on the UI thread. The back key and the left
 * button cancel instead. On success the saved file path is returned under the "data" extra.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.ECProgressDialog;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.ui.RongXinFragmentActivity;
import com.yuntongxun.plugin.photopicker.R;
import com.yuntongxun.plugin.photopicker.photopicker.clip.ClipImageLayout;

import java.io.IOException;

public class ClipImageActivity extends RongXinFragmentActivity implements View.OnClickListener {

    private ClipImageLayout mClipImageLayout;
    private ECProgressDialog mPostingdialog;
    private Button btn_use;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_clip_image);
        findViewById(R.id.btn_left).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        btn_use = (Button) findViewById(R.id.btn_right);
        btn_use.setText(getResources().getString(R.string.picker_use));
        btn_use.setOnClickListener(this);
        // With an empty path the activity finishes before the clip layout is set up, and without
        // setting a result, so the caller gets the default RESULT_CANCELED.
        String path = getIntent().getExtras().getString("clip_image_path");
        if (TextUtils.isEmpty(path)) {
            finish();
        } else {
            mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
            mClipImageLayout.setOnClipImageLayoutListener(new ClipImageLayout.OnClipImageLayoutListener() {
                @Override
                public void onClipImageLayout() {
                }
            });
            mClipImageLayout.setParams(path);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key cancels, and the event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_left) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_right) {
            showPostingdialog();
            ECHandlerHelper handlerHelper = new ECHandlerHelper();
            handlerHelper.postRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    // This runs on the thread given by ECHandlerHelper, so the crop and the file
                    // write stay off the UI thread while the dialog shows.
                    Bitmap bitmap = mClipImageLayout.clip();
                    // Built from the same directory and file name passed to saveImageFile below,
                    // so the returned path points at the file written at JPEG quality 70.
                    String avatar = FileAccessor.IMESSAGE_AVATAR + "/" + AppMgr.getUserId() + ".jpg";
                    try {
                        BitmapUtil.saveImageFile(bitmap, 70, Bitmap.CompressFormat.JPEG, FileAccessor.IMESSAGE_AVATAR, AppMgr.getUserId() + ".jpg");
                        Intent intent = new Intent();
                        intent.putExtra("data", avatar);
                        setResult(RESULT_OK, intent);
                    } catch (IOException e) {
                        setResult(RESULT_CANCELED);
                    }
                    // The UI-thread finish is posted whether the save succeeded or threw, so the
                    // dialog is always dismissed.
                    setResultCallback();
                }
            });
        }
    }

    private void setResultCallback() {
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                dismissPostingdialog();
                finish();
            }
        });
    }

    private void showPostingdialog() {
        if (mPostingdialog == null)
            mPostingdialog = new ECProgressDialog(this, "正在处理...");
        mPostingdialog.show();
    }

    private void dismissPostingdialog() {
        // Clearing the field means the next showPostingdialog call creates a new dialog rather
        // than reusing a dismissed one.
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

}
