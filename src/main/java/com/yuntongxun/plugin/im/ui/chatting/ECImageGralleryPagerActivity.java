/*
 * Shows a full-screen, swipeable gallery of chat image messages, opened with a message id and/or a
 * parcelled message in the intent. initData picks a database cursor of image messages or of
 * BurnMsg messages for that id, and the inner adapter rebuilds one message per cursor row and
 * hands it to one gallery fragment per page; with no cursor, only the parcelled message is shown.
 * onStart plays an enter animation from the thumbnail bounds passed in the intent. The back key or
 * onFinish plays an exit animation toward the thumbnail's current bounds before finishing. Saving
 * the current page's image or video runs off the main thread.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.utils.ImagePreViewMgr;
import com.yuntongxun.plugin.im.common.utils.ImagePreviewAnimation;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ImageGalleryFragment;
import com.yuntongxun.plugin.im.ui.chatting.view.HackyViewPager;

import java.io.File;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ECImageGralleryPagerActivity extends ECSuperActivity {


    public static final String MESSAGE_ID = "message_id";
    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String TAG = "ImageGralleryPagerActivity";

    /**
     * Thumbnail bounds read from the intent in onStart; onPreviewFinish uses them as the exit
     * target unless the preview listener supplies newer ones.
     */
    private int mWidth;
    private int mHeight;
    private int mLeft;
    private int mTop;
    /**
     * Index of the selected page, kept current by the page listener and reapplied after recreation
     * and in onRestart.
     */
    private int pagerPosition;
    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Null whenever only the single parcelled message is shown; the adapter's getCount, getItem
     * and getECMessage branch on this. It is closed in onDestroy.
     */
    private Cursor mCursor;
    private TextView indicator;
    private View ivSave;
    /**
     * Image size reported by the current page's fragment through OnImageViewCallBack, used to
     * scale the exit animation.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Size of the root view, given to the preview animation as the image view size.
     */
    private int mPagerWidth;
    private int mPagerHeight;
    private String msgId;
    private ImagePreviewAnimation mPreviewAnimation;
    private ImageView mPreviewHolder;
    private View mPageControlView;
    private View mPageRootView;
    /**
     * Makes the enter-animation setup in onStart run once per activity instance, not on every
     * return to the foreground.
     */
    private boolean mStartPreview = false;
    /**
     * Saved state from onCreate; non-null means the activity was recreated, so onStart skips the
     * enter animation.
     */
    private Bundle mBundle;
    /**
     * Created on the main thread; finish() is posted through it once the exit animation ends.
     */
    private Handler mHandler = new Handler();

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreviewAnimation = new ImagePreviewAnimation(this);
        mBundle = savedInstanceState;

        // Fullscreen is requested only on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // initViews must come first, because initData already changes the visibility of ivSave and
        // indicator.
        initViews();
        initData();
        // The adapter is built after initData so that getCount sees the final mCursor, which may
        // have been closed and set to null.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        // Single-message path: the save button is hidden and only the intent's parcelled message
        // is paged. If that extra is also null, getCount is 0.
        if (mCursor == null) {
            ivSave.setVisibility(View.GONE);
            mAdapter.setRXMessage((ECMessage) getIntent().getParcelableExtra("rx_message_info"));
            pagerPosition = 0;
        } else {
            // Starts on whatever row the cursor was positioned at when the query returned it.
            pagerPosition = mCursor.getPosition();
        }
        mPager.setAdapter(mAdapter);
        ivSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // The message is rebuilt from the cursor row (or taken from the parcelled
                    // message) for the page showing now.
                    ECMessage mECMessage = mAdapter.getECMessage(mPager.getCurrentItem());
                    save(mECMessage);
                }
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                initIndicatorIndex(position);

            }
        });
        // After recreation, the saved page index replaces the cursor's position.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
        initIndicatorIndex(pagerPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_image_grallery_container;
    }

    private void initData() {
        // msgId may be null when the caller passes only the parcelled message.
        msgId = getIntent().getStringExtra(MESSAGE_ID);
        ECMessage message = getIntent().getParcelableExtra("rx_message_info");

        // Without a parcelled message, the message is looked up in the database by id.
        if (message == null) {
            message = DBECMessageTools.getInstance().getECMessage(msgId);
        }
        // With neither an id nor a message, finish() is called, but onCreate still runs its
        // remaining steps with mCursor left null.
        if (msgId == null && message == null) {
            finish();
            LogUtil.e(TAG, "exception msgId is null ");
        } else {
            if (message != null) {
                //通过ECMessage判断当前消息是否为闪传消息
                UserData.messagType type = DBECMessageTools.getInstance().getMessageType(message.getMsgId());
                //带有 闪传消息 则会隐藏  保存到手机入口
                if (type != UserData.messagType.BurnMsg_OPEN && type != UserData.messagType.BurnMsg) {
                    View view = findViewById(R.id.imagebrower_iv_save);
                    view.setVisibility(View.VISIBLE);
                    //查询数据库中所有的图片消息
                    mCursor = DBECMessageTools.getInstance().queryImageMsgsCursor(msgId);

                } else {
                    //查询出当前消息  数据库中的闪传信息
                    mCursor = DBECMessageTools.getInstance().queryBurnMsgsCursor(msgId);
                    //如果是闪传消息  保存按钮   页脚 隐藏
                    ivSave.setVisibility(View.INVISIBLE);
                    indicator.setVisibility(View.INVISIBLE);
                }

                // An empty or null result hides the save button and drops the cursor, so onCreate
                // falls back to the single-message path. That path reads only the intent extra,
                // not a message loaded here from the database.
                if (mCursor == null || mCursor.getCount() == 0) {
                    View view = findViewById(R.id.imagebrower_iv_save);
                    view.setVisibility(View.GONE);
                    LogUtil.e(TAG, "exception msgId is " + msgId + ",  cursor is null");
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }
        }
    }

    private void initViews() {
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        ivSave = findViewById(R.id.imagebrower_iv_save);
        mPreviewHolder = (ImageView) findViewById(R.id.ytx_preview_holder);
        mPageControlView = findViewById(R.id.imagebrower_layout_pagelayout);
        mPageRootView = findViewById(R.id.ytx_page_root);
    }

    private void initIndicatorIndex(int position) {
        // Formats the page label from a string resource with the 1-based page and the total page
        // count, for example position 2 of 10 gives the arguments 3 and 10.
        CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
        SpannableString spannableString = new SpannableString(text);
        // Enlarges everything before the first "/" by 1.5, for example "3" in "3/10". The
        // formatted string must contain "/", or indexOf returns -1 as the span end.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, text.toString().indexOf("/"), 16711680);
        indicator.setText(spannableString);
    }

    /**
     * Builds one ImageGalleryFragment per page, taking the message from the cursor row or from the
     * single message set with setRXMessage.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Set only on the path where mCursor is null, so the cursor and this message never feed
         * the same adapter.
         */
        private ECMessage message;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setRXMessage(ECMessage message) {
            this.message = message;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // The cursor row count, or 1 or 0 depending on whether a single message was set.
            return mCursor == null ? (message != null ? 1 : 0) : mCursor.getCount();
        }

        @Override
        public Fragment getItem(int position) {
            ECMessage rxMessage = null;
            // Page 0 uses the parcelled message. Every other page reads the shared cursor.
            if (message != null && position == 0) {
                rxMessage = message;
            } else {
                // Moves the shared cursor, so getItem and getECMessage both reposition it and no
                // other code can rely on where it stays.
                mCursor.moveToPosition(position);
                // A FILE-type message is created and packageMessage fills it from the current row.
                rxMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
                rxMessage.setType(ECMessage.Type.FILE);
                DBECMessageTools.getInstance().packageMessage(mCursor, rxMessage);
            }
            return ImageGalleryFragment.newInstance(rxMessage);
        }

        public ECMessage getECMessage(int position) {
            ECMessage rxMessage = null;
            if (message != null && position == 0) {
                rxMessage = message;
            } else {
                mCursor.moveToPosition(position);
                rxMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
                // Same row-to-message conversion as getItem, without the extra setType call.
                DBECMessageTools.getInstance().packageMessage(mCursor, rxMessage);
            }

            return rxMessage;
        }
    }

    private void save(ECMessage mECMessage) {
        // The body is cast to ECFileMessageBody, so any other body type throws here. An empty
        // remote URL means the file is not downloaded yet, so a toast is shown instead of saving.
        ECFileMessageBody body = (ECFileMessageBody) mECMessage.getBody();
        final String viewImageInfo = body.getRemoteUrl();
        if (TextUtils.isEmpty(viewImageInfo)) {
            ToastUtil.showMessage(R.string.save_img_waite_download);
        } else if (body instanceof ECImageMessageBody) {
            // Images are saved from their remote URL through Glide's cache. Videos are saved from
            // their local path, even though the check above is on the remote URL.
            savePhoto(viewImageInfo);
        } else if (body instanceof ECVideoMessageBody) {
            saveVideo(body.getLocalUrl());
        } else {
            ToastUtil.showMessage("暂不支持该类型文件下载");
        }
    }

    private void savePhoto(final String url) {
        // Single.just(null) only starts the chain; the real work runs in map on the io scheduler,
        // and the Boolean result comes back on the main thread.
        Single.just(null)
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {

                        // downloadOnly gives a FutureTarget whose get() blocks until the file is
                        // in Glide's cache, which is acceptable here because this runs on an io
                        // thread.
                        FutureTarget<File> future = Glide.with(ECImageGralleryPagerActivity.this)
                                .load(url)
                                .downloadOnly(500, 500);
                        Boolean b = false;
                        try {
                            File cacheFile = future.get();
                            String path = cacheFile.getAbsolutePath();
                            // The cached file's path goes to saveImage. Any failure in download or
                            // save yields false.
                            b = DemoUtils.saveImage(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            b = false;
                        }
                        return b;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean o) {
                        if (o) {
                        }
                    }
                });
    }

    private void saveVideo(final String viewImageInfo) {
        Single.just(null)
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        Boolean b = false;
                        try {
                            // saveMp4 gets the video's local path on an io thread, and exceptions
                            // turn into false.
                            b = DemoUtils.saveMp4(viewImageInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            b = false;
                        }
                        return b;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean o) {
                    }
                });
    }

    public void handleLongClickEvent(ECMessage message) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPager = null;
        // The cursor is closed here because it was used for every page's message.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = null;
        System.gc();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page so onCreate can restore it after recreation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //监听返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.d("dispatchKeyEvent");
            onPreviewFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onPreviewFinish() {
        int width = mWidth;
        int height = mHeight;
        int left = mLeft;
        int top = mTop;
        // A registered listener can give the thumbnail's current bounds for the message on screen,
        // which may differ from the bounds passed at launch. The listener is cleared after one
        // use.
        if (ImagePreViewMgr.mOnPreviewImageListener != null) {
            ECMessage rxMessage = mAdapter.getECMessage(mPager.getCurrentItem());
            ImagePreViewMgr.ImageEntry imageEntry = ImagePreViewMgr.mOnPreviewImageListener.onPreviewImage(rxMessage.getMsgId());
            if (imageEntry != null) {
                left = imageEntry.left;
                top = imageEntry.top;
                width = imageEntry.width;
                height = imageEntry.height;
            }
            ImagePreViewMgr.mOnPreviewImageListener = null;
            LogUtil.v(TAG, "devuser set mOnPreviewImageListener nil ");

        }

        // The exit animation starts from the root view's full size; the height is adjusted below
        // once the image size is known.
        mPagerWidth = mPageRootView.getWidth();
        mPagerHeight = mPageRootView.getHeight();
        try {
            // On a state pager adapter, instantiateItem for the current index returns the fragment
            // that already exists. Failures are ignored, which leaves the previous image size in
            // place.
            Fragment fragment = ((Fragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem()));
            if (fragment != null) {
                if (fragment instanceof OnImageViewCallBack) {
                    mImageWidth = ((OnImageViewCallBack) fragment).getImageWidth();
                    mImageHeight = ((OnImageViewCallBack) fragment).getImageHeight();
                    LogUtil.d(TAG, "onImageSize mImageWidth " + mImageWidth + " mImageHeight " + mImageHeight);
                }
            }
        } catch (Exception e) {

        }
        if (mImageWidth > 0 && mImageHeight > 0) {
            // Fits the image to the pager width. For example, a 1080x1920 root and a 500x2000
            // image give a scale of 2.16 and a height of 4320.
            float scale = mPagerWidth / (float) mImageWidth;
            mPagerHeight = (int) (mImageHeight * scale);
            LogUtil.d(TAG, "onPreviewFinish mImageHeight * scale , mPagerHeight " + mPagerHeight);


            if (mPagerHeight > mPageRootView.getHeight()) {
                // A tall image (below 2.5 screens) on a single page shrinks the target height by
                // the same ratio. In the example, 4320 < 4800, so a thumbnail height of 300
                // becomes 1920*300/4320 = 133, and the height is then clamped to 1920. A 1000x500
                // image gives 540 and is not clamped.
                if (mPagerHeight < mPageRootView.getHeight() * 2.5 && mAdapter.getCount() == 1) {
                    height = mPageRootView.getHeight() * height / mPagerHeight;
                }
                mPagerHeight = mPageRootView.getHeight();
                LogUtil.d(TAG, "onPreviewFinish mPagerHeight > mPageRootView.getHeight then , mPagerHeight " + mPagerHeight);

            }

        }

        // Size and target bounds must be set before startExitAnimation uses them.
        mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
        mPreviewAnimation.setPreviewParams(left, top, width, height);
        mPreviewAnimation.startExitAnimation(mPageRootView, mPreviewHolder, new ImagePreviewAnimation.OnImagePreviewAnimationListener() {
            @Override
            public void onAnimationStart() {
                // The page controls are hidden so they do not animate along with the image.
                mPageControlView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd() {
                ((ViewGroup) mPageRootView.getParent()).setVisibility(View.GONE);
                // finish is posted to run after the animation callback returns, and
                // overridePendingTransition(0, 0) suppresses the system transition, since the exit
                // has already been animated.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }

        }, new ImagePreviewAnimation.OnImagePreviewBackListener() {
            @Override
            public void onFinalBounds(int left, int top, int width, int height) {
                LogUtil.d(TAG, "onFinalBounds left " + left + " , top " + top + " , width " + width + " , height " + height);
                // setClipBounds exists only from API 18, so older devices skip clipping during the
                // exit.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPageRootView.setClipBounds(new Rect(left, top, width, height));
                }
            }
        });
    }

    public void onFinish() {
        // Public entry to the same animated exit as the back key.
        onPreviewFinish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!mStartPreview) {
            mStartPreview = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Missing extras default to 0.
                mTop = getIntent().getIntExtra("img_gallery_top", 0);
                mLeft = getIntent().getIntExtra("img_gallery_left", 0);
                mWidth = getIntent().getIntExtra("img_gallery_width", 0);
                mHeight = getIntent().getIntExtra("img_gallery_height", 0);
                mPreviewAnimation.setPreviewParams(mLeft, mTop, mWidth, mHeight);
                if (mBundle == null) {
                    // Waits for the first pre-draw, when the root view has its real size, before
                    // starting the enter animation.
                    mPageRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the enter animation starts only once.
                            mPageRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            mPagerWidth = mPageRootView.getWidth();
                            mPagerHeight = mPageRootView.getHeight();
                            mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
                            mPreviewAnimation.startEnterAnimation(mPageRootView, mPreviewHolder, new ImagePreviewAnimation.OnImagePreviewAnimationListener() {
                                @Override
                                public void onAnimationStart() {
                                }

                                @Override
                                public void onAnimationEnd() {
                                    if (mPageControlView != null) {
                                        mPageControlView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // Returning false cancels this drawing pass, so the first frame shown
                            // comes from the animation.
                            return false;
                        }
                    });
                    // Returns early so the controls stay hidden until the enter animation ends.
                    return;
                }
            }
        }
        // Reached after recreation, below API 12, or on later onStart calls: the controls are
        // shown at once with no animation.
        if (mPageControlView != null) {
            mPageControlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }

    /**
     * Page fragments implement this to report their image size; onPreviewFinish checks for it with
     * instanceof.
     */
    public interface OnImageViewCallBack {
        int getImageWidth();

        int getImageHeight();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // pagerPosition follows the selected page, so this returns to the page last viewed.
        mPager.setCurrentItem(pagerPosition);
        initIndicatorIndex(pagerPosition);

    }
}
