/*
 * Lets the user pair one picture with a caption of at most 150 characters and hand both back to
 * the calling screen. A tap on grid cell 0 opens a photo picker, and onActivityResult stores the
 * returned picture in the shared mSelectedPhoto list that the grid adapter draws from, replacing
 * any earlier one. A result with request code 3023 first copies an existing file into the image
 * directory, rotating it if needed. The right top-bar action only sends when the trimmed caption
 * is non-empty and a picture is held: it saves two preferences, returns result code 9 with the
 * path and text, and finishes. Back and the left bar button both go through doQuitEdit, which asks
 * for confirmation once anything has been entered.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.plugin.biaoqingmm.CCPEditText;
import com.yuntongxun.plugin.common.common.dialog.ECAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.ECProgressDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.BaseECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.circle.adapter.NewCircleImageGridAdapter;
import com.yuntongxun.plugin.im.ui.circle.model.CircleImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own grid-item and view click listener, so picker taps arrive at onItemClick and
 * top-bar taps at onClick.
 */
public class SendRichPhotoActivity extends BaseECSuperActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The adapter is built with this list and is told of every in-place change through
     * notifyDataSetChanged.
     */
    private ArrayList<CircleImageInfo> mSelectedPhoto = new ArrayList<CircleImageInfo>();
    private NewCircleImageGridAdapter mAdapter;
    private GridView imageGridView;


    private List<String> mUploadImageSuccessUrls = new ArrayList<String>();
    private List<String> mUploadImageFailPaths = new ArrayList<String>();
    private TextView countWords;
    /**
     * Caption limit shared by the input length filter and the remaining-characters label.
     */
    private int shareContentTotalCount = 150;
    private CCPEditText shareContent;
    /**
     * Upper bound handed to the grid adapter and used to size the picker's max_num.
     */
    private int maxSelectPhoto = 9;
    /**
     * Index stamped into each new CircleImageInfo; it is reset to 0 whenever the list is cleared,
     * so with one picture kept it ends at 1 after each pick.
     */
    private int selectIndex = 0;
    private View textRight;
    private boolean isAllFileUploadSuccess = true;
    private static final int UPLOAD_FILE = 0;
    private static final int SEND_SPORT_NEWS = 1;
    private static final int REUPLOAD_FILE = 3;
    private int reUploadCounts = 0;
    private ECProgressDialog mPostingdialog;
    /**
     * Path of the most recent picture; this is what a send returns under PATH and saves as the
     * crop output preference.
     */
    private String path;
    /**
     * Keys under which onClick puts the picture path and the caption into the result intent.
     */
    public static final String PATH = "path";
    public static final String CONTENT = "content";
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, -1,
                null, getString(R.string.chatting_send), getString(R.string.ytx_str_graphic_editor), null, this);
        initView();
    }

    private void initView() {
        shareContent = (CCPEditText) findViewById(R.id.shareContent);
        shareContent.addTextChangedListener(mShareContentTextWatcher);
        // The LengthFilter rejects input beyond 150 characters, so the count computed in
        // afterTextChanged does not drop below 0.
        InputFilter[] filters = {new InputFilter.LengthFilter(shareContentTotalCount)};
        shareContent.setFilters(filters);
        countWords = (TextView) findViewById(R.id.countWords);
        // Starts at the full allowance because the field is empty.
        countWords.setText(shareContentTotalCount + "");
        textRight = findViewById(R.id.text_right);
        imageGridView = (GridView) findViewById(R.id.imageGridView);
        imageGridView.setOnItemClickListener(this);
        mAdapter = new NewCircleImageGridAdapter(this, mSelectedPhoto, maxSelectPhoto);
        imageGridView.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_circle_log;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_left || v.getId() == R.id.btn_left) {
            hideSoftKeyboard();
            doQuitEdit();
        } else if (v.getId() == R.id.text_right) {
            hideSoftKeyboard();
            // checkSendCondition returns true when there is nothing to send, so this branch runs
            // only with a non-blank caption and a picture; otherwise the tap just hides the
            // keyboard.
            if (!checkSendCondition()) {
                try {
                    // If any step here throws, the exception is printed and the screen still
                    // finishes; when that happens before setResult, the caller gets the default
                    // cancelled result.
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_CROPIMAGE_OUTPUTPATH, path, true);
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED, true, true);
                    Intent intent = new Intent();
                    intent.putExtra(PATH, path);
                    intent.putExtra(CONTENT, shareContent.getText().toString());
                    // Result code 9 carries the last picked picture under PATH and the untrimmed
                    // caption under CONTENT.
                    setResult(9, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
    }

    /**
     * Returns true when the text is empty or no photo is selected, i.e. nothing can be sent.
     */
    private boolean checkSendCondition() {
        // Uses trimmed text, so a caption of only spaces counts as empty here, while doQuitEdit
        // checks the raw text.
        return TextUtils.isEmpty(shareContent.getText().toString().trim()) || mSelectedPhoto.size() <= 0;
    }

    private TextWatcher mShareContentTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining allowance, e.g. after 30 typed characters the label shows 150 - 30 = 120.
            int number = shareContentTotalCount - s.length();
            countWords.setText(number + "");
        }
    };

    private void doSendFcNews() {
        ToastUtil.showMessage("doSendFcNews");
    }

    /**
     * 取消编辑动态，
     */
    private void doQuitEdit() {
        // 退出一条动态的编辑
        if (TextUtils.isEmpty(shareContent.getText()) && mSelectedPhoto.size() <= 0) {
            // Nothing typed, not even spaces, and no picture held: leave without asking.
            finish();
        } else {
            // Otherwise a confirmation dialog is shown, and the activity finishes only when the
            // listener passed here is invoked.
            ECAlertDialog dialog = ECAlertDialog.buildAlert(SendRichPhotoActivity.this, getString(R.string.confirm_quit_edit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setTitle(R.string.app_tip);
            dialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only cell 0 opens the picker, and only while fewer than 9 pictures are held; the literal
        // 9 matches maxSelectPhoto.
        if (position == 0 && !(mSelectedPhoto.size() >= 9)) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.yuntongxun.plugin.photopicker.photopicker.PhotoPickerActivity");
            intent.putExtra("is_show_camera", true);
            intent.putExtra("select_mode", 0);
            // Asks the picker for no more than the remaining room, e.g. 9 - 0 = 9 with nothing
            // selected; the paths come back to onActivityResult under SEND_SPORT_NEWS.
            intent.putExtra("max_num", maxSelectPhoto - mSelectedPhoto.size());
            startActivityForResult(intent, SEND_SPORT_NEWS);
        }
    }

    private String mFilePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEND_SPORT_NEWS) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("picker_result");

                // Every returned path overwrites path and clears the list before adding, so when
                // the picker returns several paths only the last one survives and path names it.
                for (String rImg : paths) {
                    path = rImg;
                    CircleImageInfo fcInfo = new CircleImageInfo(rImg, "", selectIndex);
                    // 只保留最新选择的一张图片
                    if (mSelectedPhoto.size() > 0) {
                        mSelectedPhoto.clear();
                        selectIndex = 0;
                    }
                    mSelectedPhoto.add(fcInfo);
                    ++selectIndex;
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 3023) {
            // Request code 3023 reads the whole file at mFilePath and copies it into the image
            // directory under an md5 of the current time plus the path; that copy then becomes the
            // selection.
            File fromFile = new File(mFilePath);
            if (fromFile != null && fromFile.exists()) {
                // A nonzero orientation angle means the copy is rotated first, and the selection
                // changes only if that rotation reports success.
                int degrees = DemoUtils.getBitmapDegrees(mFilePath);
                String md5 = DemoUtils.md5(System.currentTimeMillis() + mFilePath);
                String fileName = md5 + ".jpg";
                String parent = FileAccessor.getImagePathName().getAbsolutePath();
                byte[] src = FileUtils.readFlieToByte(mFilePath, 0, FileUtils.decodeFileLength(mFilePath));
                FileUtils.copyFile(parent, md5, ".jpg", src);
                if (degrees != 0) {
                    if (DemoUtils.rotateCreateBitmap(parent + File.separator + fileName,
                            degrees, Bitmap.CompressFormat.JPEG, parent, fileName)) {
                        mFilePath = parent + File.separator + fileName;
                        path = mFilePath;
                        // 返回图片进行加载
                        CircleImageInfo fcInfo = new CircleImageInfo(mFilePath, "", selectIndex);
                        if (mSelectedPhoto.size() > 0) {
                            mSelectedPhoto.clear();
                            selectIndex = 0;
                        }
                        mSelectedPhoto.add(fcInfo);
                        ++selectIndex;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // No rotation needed: the copy is used as is, with the same clear-then-add
                    // step as the other branches.
                    mFilePath = parent + File.separator + fileName;
                    path = mFilePath;
                    // 返回图片进行加载
                    CircleImageInfo fcInfo = new CircleImageInfo(mFilePath, "", selectIndex);
                    if (mSelectedPhoto.size() > 0) {
                        mSelectedPhoto.clear();
                        selectIndex = 0;
                    }
                    mSelectedPhoto.add(fcInfo);
                    ++selectIndex;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showPostingdialog() {
        if (mPostingdialog == null) {
            mPostingdialog = new ECProgressDialog(this, "正在发送");
            mPostingdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissPostingdialog();
                        textRight.setEnabled(true);
                        return true;
                    }
                    return false;
                }
            });
        }
        mPostingdialog.show();
    }

    private void dismissPostingdialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it follows the same confirm-before-quit path as the left bar
        // button instead of finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doQuitEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
