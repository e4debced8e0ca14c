/*
 * Lets the user pick gallery images, grouped by directory, from a grid that can begin with a
 * camera tile, and returns the chosen file paths as a string list under KEY_RESULT. onCreate reads
 * the intent options, shows a progress dialog and asks the presenter for photos. onGetPhotos fills
 * the grid and prepares the folder list. A grid tap then either opens the camera, returns one
 * photo at once, or opens PickImagesActivity to preview and check photos, with the full path list
 * passed through PhotosCache. Results from the camera and the preview come back in
 * onActivityResult and end in returnData. mPhotoLists backs the grid adapter, and the folder panel
 * is inflated on first use.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.common.dialog.ECProgressDialog;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.BaseECSuperActivity;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.photopicker.R;
import com.yuntongxun.plugin.photopicker.photopicker.model.Photo;
import com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory;
import com.yuntongxun.plugin.photopicker.photopicker.presenter.IPhotoPickerView;
import com.yuntongxun.plugin.photopicker.photopicker.presenter.PhotoPickerPresenter;
import com.yuntongxun.plugin.photopicker.photopicker.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends BaseECSuperActivity<IPhotoPickerView, PhotoPickerPresenter> implements View.OnClickListener ,IPhotoPickerView,PhotoAdapter.PhotoClickCallBack {

    //结果数据
    public static final String KEY_RESULT = "picker_result";

    // 全部图片文件夹名称
    private static final String ALL_PHOTO = "全部图片";

    //拍照
    public final static int REQUEST_CAMERA = 1;
    /**
     * Request code for the preview screen. Its result carries the "picklist" and "isFinish"
     * extras.
     */
    private final static int CODE_FOR_PIC_BIG_PREVIEW = 2;
    /**
     * Camera output file, kept across the camera round trip so onActivityResult can either return
     * its path or delete it.
     */
    private File mTmpFile;

    private TextView btn_right;

    /**
     * Paths returned to the caller. Single taps and camera shots append to it, while commit and
     * preview results replace it.
     */
    private ArrayList<String> mSelectList = new ArrayList<>();
    private int mSelectMode = 0;//0为单选，1为多选
    /**
     * Both sets stay empty until initAnimation configures them on the first folder toggle.
     */
    @SuppressLint("NewApi")
    AnimatorSet inAnimatorSet = new AnimatorSet();
    @SuppressLint("NewApi")
    AnimatorSet outAnimatorSet = new AnimatorSet();
    /**
     * mIsFloderViewShow is the panel's logical visibility and flips as soon as an animation
     * starts. mIsFloderViewInit guards the one-time stub inflation.
     */
    boolean mIsFloderViewShow = false;
    boolean mIsFloderViewInit = false;
    public static final String EXTRA_MAX_MUN = "max_num";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    public static final int DEFAULT_NUM = 9;
    /**
     * Passed to the adapter and shown as the denominator in the commit button text.
     */
    private int mMaxNum = DEFAULT_NUM;
    private boolean mIsShowCamera;
    /**
     * Backing list of the grid adapter. It is cleared and refilled in place on a folder change so
     * the same adapter shows the new folder.
     */
    private List<Photo> mPhotoLists = new ArrayList<>();
    private ListView mFloderListView;
    private GridView mGridView;
    private TextView mPhotoNumTV, mPhotoNameTV;

    private String needPermissionsCamera = Manifest.permission.CAMERA;

    private String rationale = "需要访问相机的权限";


    private PhotoAdapter mPhotoAdapter;

    private ECProgressDialog mPostingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // initView must run before initIntentParams, because the latter sets the visibility of
            // btn_right.
            initView();
            initIntentParams();
            showProcessDialog(getString(R.string.tips_loading));
            mPresenter.getPhotos(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup only produces a toast asking the user to enable camera,
            // storage and microphone permissions in settings. The screen stays open.
            ToastUtil.showMessage("设置-应用-容信-权限中开启相机、存储和麦克风，以正常使用语音、小视频、会议等功能");
        }

    }

    private void initView() {
        TopBarView topBarView = getTopBarView();
        topBarView.setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, -1, R.string.picker_pic, this);
        btn_right = topBarView.getRightText();
        btn_right.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.photo_gridview);
        mPhotoNumTV = (TextView) findViewById(R.id.photo_num);
        mPhotoNameTV = (TextView) findViewById(R.id.floder_name);

        findViewById(R.id.bottom_tab_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the bottom bar so it does not fall through to the views
                // underneath.
                return true;
            }
        });
    }

    private void initIntentParams() {
        mIsShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        mSelectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 0);
        // Defaults to 9, the same as DEFAULT_NUM.
        mMaxNum = getIntent().getIntExtra(EXTRA_MAX_MUN, 9);

        // Only multi mode (1) shows the commit button. In single mode a tapped photo is returned
        // at once through selectPhoto.
        if (mSelectMode == 1) {
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rx_photo_picker;
    }

    @Override
    public PhotoPickerPresenter getPresenter() {
        return new PhotoPickerPresenter();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.text_right) {
            // Replaces mSelectList with the adapter's checked paths, so only the grid selection is
            // returned. mPhotoAdapter exists only after onGetPhotos has run.
            mSelectList = (ArrayList<String>) mPhotoAdapter.getmSelectedPhotos();
            returnData();
        }
    }


    /**
     * 获取相册下所有图片
     *
     * @param dirs
     */
    @Override
    public void onGetPhotos(List<PhotoDirectory> dirs) {
        dismissPostingDialog();
        // The first directory is treated as the all-photos folder that the grid starts with. An
        // empty dirs list throws here.
        List<Photo> photos = dirs.get(0).getPhotos();

        // Grid shows 120 photos when the first directory holds 120, because the count label is
        // taken from mPhotoLists after this copy.
        mPhotoLists.addAll(photos);

        mPhotoNumTV.setText(PhotoUtils.formatResourceString(getApplicationContext(), R.string.picker_photos_num, mPhotoLists.size()));
        mPhotoAdapter = new PhotoAdapter(getApplicationContext(), mPhotoLists);
        mPhotoAdapter.setIsShowCamera(mIsShowCamera);
        mPhotoAdapter.setSelectMode(mSelectMode);
        mPhotoAdapter.setMaxNum(mMaxNum);
        mPhotoAdapter.setPhotoClickCallBack(this);
        mGridView.setAdapter(mPhotoAdapter);
        final List<PhotoDirectory> floders = new ArrayList<>();
        // Copies dirs in order and marks the first as selected, which keeps the rule that exactly
        // one folder is selected. add(0, …) on the empty list is the same as appending.
        for (int i = 0; i < dirs.size(); i++) {
            if (i == 0) {
                PhotoDirectory floder = dirs.get(i);
                floder.setIsSelected(true);
                floders.add(0, floder);
            } else {
                floders.add(dirs.get(i));
            }
        }

        mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // floders is the same list later given to FloderAdapter, so selection flags set
                // there are seen by both.
                toggleFloderList(floders);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera tile shown, grid position 0 is the camera and every photo sits
                // one place later.
                if (mPhotoAdapter.isShowCamera()) {
                    // 如果显示照相机，则第一个Grid显示为照相机，处理特殊逻辑
                    if (position == 0) {
                        showCamera();
                    } else {
                        // 正常操作
                        selectPhoto(mPhotoAdapter.getItem(position));
                    }
                } else {
                    // 正常操作
                    selectPhoto(mPhotoAdapter.getItem(position));
                }
            }
        });

    }

    /**
     * The camera app writes the full image into mTmpFile via EXTRA_OUTPUT, and onActivityResult
     * reads that file back.
     */
    private void showCamera() {
        if (EasyPermissionsEx.hasPermissions(this, needPermissionsCamera)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that handles ACTION_IMAGE_CAPTURE, no file is created and only a
            // toast is shown.
            if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
                mTmpFile = PhotoUtils.createFile(getApplicationContext());
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(openCameraIntent, REQUEST_CAMERA);
            } else {
                Toast.makeText(getApplicationContext(), R.string.picker_msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Asks for the camera permission with request code 0x11. The camera is not launched on
            // this call.
            EasyPermissionsEx.requestPermissions(this, rationale, 0x11, needPermissionsCamera);
        }
    }


    /**
     * The first call inflates the folder stub, wires its list and dim layer, and builds the
     * animations. Every call then toggles the panel. The init flag matters because a ViewStub can
     * inflate only once.
     */
    private void toggleFloderList(final List<PhotoDirectory> floders) {
        if (!mIsFloderViewInit) {
            ViewStub floderStub = (ViewStub) findViewById(R.id.floder_stub);
            floderStub.inflate();
            View dimLayout = findViewById(R.id.dim_layout);
            mFloderListView = (ListView) findViewById(R.id.listview_floder);
            final FloderAdapter adapter = new FloderAdapter(this, floders);
            mFloderListView.setAdapter(adapter);
            mFloderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // Clears every folder's flag before setting the tapped one, so exactly one
                    // folder stays marked.
                    for (PhotoDirectory floder : floders) {
                        floder.setIsSelected(false);
                    }
                    PhotoDirectory floder = floders.get(position);
                    floder.setIsSelected(true);
                    adapter.notifyDataSetChanged();
                    mPhotoLists.clear();
                    int count = 0;
                    List<Photo> photos = floder.getPhotos();
                    mPhotoLists.addAll(photos);

                    // The camera tile appears only in the folder whose name equals ALL_PHOTO, and
                    // only if the caller asked for it. Both branches count just the photos.
                    if (ALL_PHOTO.equals(floder.getName())) {
                        mPhotoAdapter.setIsShowCamera(mIsShowCamera);
                        count = mPhotoLists.size();
                    } else {
                        mPhotoAdapter.setIsShowCamera(false);
                        count = mPhotoLists.size();
                    }
                    // Setting the adapter again makes the grid rebuild from position 0 with the
                    // refilled mPhotoLists and the new camera setting.
                    mGridView.setAdapter(mPhotoAdapter);

                    mPhotoNumTV.setText(PhotoUtils.formatResourceString(getApplicationContext(), R.string.picker_photos_num, count));
                    mPhotoNameTV.setText(floder.getName());
                    toggle();
                }
            });
            // While the panel is shown, a touch on the dim layer closes it and is consumed.
            // Otherwise the touch passes through.
            dimLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mIsFloderViewShow) {
                        toggle();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            initAnimation(dimLayout);
            mIsFloderViewInit = true;
        }
        toggle();
    }


    @SuppressLint("NewApi")
    private void initAnimation(View dimLayout) {

        // If the theme has no actionBarSize, actionBarHeight stays 0 and the panel travels the
        // full screen height.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Worked example: a 1920 px screen with a 168 px action bar gives TOP_MARGIN 504 and
        // rootHeight 1416. The list then slides from translationY 1416 to 0.
        final int TOP_MARGIN = actionBarHeight * 3;
        int rootHeight = PhotoUtils.getHeightInPx(this) - TOP_MARGIN;

        ObjectAnimator alphaInAnimator, alphaOutAnimator, transInAnimator, transOutAnimator;
        /* 透明度动画 */
        alphaInAnimator = ObjectAnimator.ofFloat(dimLayout, "alpha", 0f, 0.7f);
        alphaOutAnimator = ObjectAnimator.ofFloat(dimLayout, "alpha", 0.7f, 0f);

        /* 位移动画 */
        transInAnimator = ObjectAnimator.ofFloat(mFloderListView, "translationY", rootHeight, 0);
        transOutAnimator = ObjectAnimator.ofFloat(mFloderListView, "translationY", 0, rootHeight);

        /* 组合动画 */
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        inAnimatorSet.play(transInAnimator).with(alphaInAnimator);
        inAnimatorSet.setDuration(300);
        inAnimatorSet.setInterpolator(linearInterpolator);
        outAnimatorSet.play(transOutAnimator).with(alphaOutAnimator);
        outAnimatorSet.setDuration(300);
        outAnimatorSet.setInterpolator(linearInterpolator);
    }


    @SuppressLint("NewApi")
    private void toggle() {
        // The flag flips when the animation starts, not when it ends, so a fast second tap starts
        // the opposite animation at once.
        if (mIsFloderViewShow) {
            outAnimatorSet.start();
            mIsFloderViewShow = false;
        } else {
            inAnimatorSet.start();
            mIsFloderViewShow = true;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // On success, the camera file's path is appended and returned at once, alongside
                // any earlier entries in mSelectList.
                if (mTmpFile != null) {
                    mSelectList.add(mTmpFile.getAbsolutePath());
                    returnData();
                }
            } else {
                // On cancel or failure, the empty or partial output file is removed.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        } else if (requestCode == CODE_FOR_PIC_BIG_PREVIEW) {
            // A null data intent, for example when the preview ends without setting a result,
            // leaves the grid selection unchanged.
            if (data != null) {
                mSelectList = data.getStringArrayListExtra("picklist");
                boolean isFinish = data.getBooleanExtra("isFinish", false);
                // isFinish true means the user committed in the preview, so its list is returned.
                // Otherwise the list is pushed back into the grid checks and the commit button.
                if (isFinish) {
                    returnData();
                } else {
                    mPhotoAdapter.setmSelectedPhotos(mSelectList);
                    mPhotoAdapter.notifyDataSetChanged();
                    setCommitBtn(mSelectList);
                }
            }
        }
    }

    /**
     * Worked example: 3 selected with mMaxNum 9 formats picker_commit_num with 3 and 9. A null or
     * empty list disables the button and restores the plain label.
     */
    public void setCommitBtn(List<String> list) {
        if (list != null && list.size() > 0) {
            btn_right.setEnabled(true);
            btn_right.setText(PhotoUtils.formatResourceString(getApplicationContext(), R.string.picker_commit_num, list.size(), mMaxNum));
        } else {
            btn_right.setEnabled(false);
            btn_right.setText(R.string.picker_commit);
        }
    }

    /**
     * Used for grid taps. The path is appended and the activity returns immediately, in either
     * select mode.
     */
    private void selectPhoto(Photo photo) {
        if (photo != null) {
            String path = photo.getPath();
            mSelectList.add(path);
            returnData();
        }
    }

    /**
     * 返回结果给startActivityForResult调用者
     */
    private void returnData() {
        Intent data = new Intent();

        // The caller reads this list under KEY_RESULT together with RESULT_OK.
        data.putStringArrayListExtra(KEY_RESULT, mSelectList);

        setResult(RESULT_OK, data);
        finish();
    }

    protected void showProcessDialog(String content) {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            mPostingdialog = new ECProgressDialog(this, content);
            mPostingdialog.show();
        }
    }

    protected void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            // Dropping the reference lets the next showProcessDialog build a fresh dialog.
            mPostingdialog = null;
        }
    }

    @Override
    public void onPhotoClick(int position) {
        Intent intent = new Intent();
        intent.setClass(PhotoPickerActivity.this, PickImagesActivity.class);
        // Subtracts one when the camera tile is shown, so the preview index points into
        // mPhotoLists. For example, grid position 5 becomes photo 4.
        intent.putExtra(PickImagesActivity.EXTRA_CURRENT_PIC, mPhotoAdapter.isShowCamera()?position-1:position);
        ArrayList<String> list = new ArrayList();
        for (Photo p :
                mPhotoLists) {
            list.add(p.getPath());
        }
        // The preview reads the full path list from this shared cache, while the current checks go
        // in the intent extra.
        PhotosCache.getInstance().setPhotoLists(list);

        List<String> list2 = mPhotoAdapter.getmSelectedPhotos();
        if (list2 != null) {
            intent.putStringArrayListExtra(PickImagesActivity.EXTRA_ALL_PICK_DATA, (ArrayList<String>) list2);
        }
        startActivityForResult(intent, CODE_FOR_PIC_BIG_PREVIEW);
    }

    @Override
    public void onPhotoChecklClick(int position) {
        // Refreshes the commit button after a check box changes in the grid.
        List<String> list2 = mPhotoAdapter.getmSelectedPhotos();
        setCommitBtn(list2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cached path list when the picker is destroyed.
        PhotosCache.getInstance().setPhotoLists(null);
    }
}
