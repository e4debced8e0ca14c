/*
 * Shows the image paths held in PhotosCache as a swipeable full-screen pager and lets the user
 * check or uncheck each one, up to a fixed limit of nine. initData loads the cached paths, the
 * previously checked paths (EXTRA_ALL_PICK_DATA) and the start index (EXTRA_CURRENT_PIC).
 * currentPic then follows the pager, and the check toggle always acts on that page. Leaving
 * through back or the finish button calls goBack, which returns the checked list as "picklist"
 * with an "isFinish" flag under RESULT_OK, the keys PhotoPickerActivity expects.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.BaseECSuperActivity;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.common.view.photoview.PhotoView;
import com.yuntongxun.plugin.photopicker.R;

import java.util.ArrayList;

public class PickImagesActivity extends BaseECSuperActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 存放选中图片数据
     */
    public static final String EXTRA_ALL_PICK_DATA = "extra_pick_data";
    /**
     * 查看哪张图片 下标
     */
    public static final String EXTRA_CURRENT_PIC = "extra_current_pic";

    @Deprecated
    public static final String EXTRA_DATA = "extra_data";

    public static final String EXTRA_DATA_Int = "extra_data+int";

    /**
     * The check limit is fixed here and does not read any maximum from the intent.
     */
    private static final int TOTAL_LIMIT = 9;

    private TextView tv_title, btn_choose_finish;
    private ViewPager viewPager;
    private MyViewPagerAdapter adapter;
    private ImageView iv_choose_state;

    private ArrayList<String> allimages;
    private ArrayList<String> picklist;
    private int currentPic;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform action bar is hidden, since the screen uses its own TopBarView.
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
        initFindView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_big_images;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    protected void initFindView() {
        TopBarView topBarView = getTopBarView();
        topBarView.setTopBarToStatus(1,R.drawable.ytx_topbar_back_bt, -1, -1, this);
        // The top bar's left text serves as the "n/total" page counter.
        tv_title = topBarView.getLeftText();
        tv_title.setVisibility(View.VISIBLE);
        btn_choose_finish = topBarView.getRightText();
        btn_choose_finish.setOnClickListener(this);
        btn_choose_finish.setText(R.string.picker_choose_pic_finish);
        btn_choose_finish.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        iv_choose_state = (ImageView) findViewById(R.id.iv_choose_state);
        findViewById(R.id.tv_choose_pic).setOnClickListener(this);
        iv_choose_state.setOnClickListener(this);
    }

    // 选择后相关界面元素变化
    private void showAfterSelect() {
        // With nothing checked, the button shows the plain finish label. Otherwise it shows the
        // count against TOTAL_LIMIT, for example 2 and 9.
        if (picklist.size() == 0) {
            btn_choose_finish.setText(getString(R.string.picker_choose_pic_finish));
        } else {
            btn_choose_finish.setText(String.format(getString(R.string.picker_choose_pic_finish_with_num),
                    picklist.size(), TOTAL_LIMIT));
        }
    }

    protected void initData() {

        allimages = PhotosCache.getInstance().getPhotoLists();
        // Without a cached list there is nothing to page through, so the screen closes. The return
        // stops the code below from indexing a missing list.
        if (allimages == null || allimages.size() ==0) {
            ToastUtil.showMessage("图片异常");
            finish();
            return;
        }
        // 上次选中的所有图片
        picklist = getIntent().getStringArrayListExtra(EXTRA_ALL_PICK_DATA);
        if (picklist == null) {
            picklist = new ArrayList<String>();
        }
        // 要展示大图的图片在所有图片中的下标
        currentPic = getIntent().getIntExtra(EXTRA_CURRENT_PIC, 0);
        // Java evaluates this left to right, so the number is added before the string is joined.
        // currentPic 4 with 20 images gives "5/20".
        tv_title.setText(currentPic + 1 + "/" + getImagesCount());
        String currentPicPath = allimages.get(currentPic);
        if (picklist.contains(currentPicPath)) {
            iv_choose_state.setBackgroundResource(R.drawable.picker_btn_selected);
        } else {
            iv_choose_state.setBackgroundResource(R.drawable.picker_btn_unselected);
        }

        adapter = new MyViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The pager opens on the requested image instead of the first one.
        viewPager.setCurrentItem(currentPic);
        showAfterSelect();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Resyncs the check icon and counter to the newly shown page, so later toggles act on that
        // page's path.
        String currentPicPath = allimages.get(position);
        if (picklist.contains(currentPicPath)) {
            iv_choose_state.setBackgroundResource(R.drawable.picker_btn_selected);
        } else {
            iv_choose_state.setBackgroundResource(R.drawable.picker_btn_unselected);
        }
        currentPic = position;
        tv_title.setText(currentPic + 1 + "/" + getImagesCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_choose_pic || id == R.id.iv_choose_state) {

            String currentPicPath = allimages.get(currentPic);

            // Checking works on path strings, so a path already in the list is removed rather than
            // added twice.
            if (picklist.contains(currentPicPath)) {
                picklist.remove(currentPicPath);
                iv_choose_state.setBackgroundResource(R.drawable.picker_btn_unselected);
            } else {
                // The limit applies only when adding. At nine checked, a toast is shown and the
                // return skips the button update.
                if (picklist.size() >= TOTAL_LIMIT) {// 判断量否超出总上限
                    Toast.makeText(PickImagesActivity.this,
                            String.format(getString(R.string.picker_choose_pic_num_out_of_index), TOTAL_LIMIT),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                picklist.add(currentPicPath);
                iv_choose_state.setBackgroundResource(R.drawable.picker_btn_selected);
            }
            showAfterSelect();
        }
        else if (id == R.id.btn_left) {
            // Leaving by the back arrow returns the current checks with isFinish false, so the
            // picker only updates its grid.
            goBack(false);
        } else if (id == R.id.btn_right || id == R.id.text_right) {
            // The finish button returns with isFinish true, so the picker ends and hands the list
            // to its caller.
            goBack(true);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen uses no presenter.
        return null;
    }


    private int getImagesCount() {
        // Returns 0 when the cache was missing, which keeps the pager count and the title from
        // dereferencing null.
        return allimages == null ? 0 : allimages.size();
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getImagesCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh zoomable view is inflated for each page the pager creates.
            View view = LayoutInflater.from(PickImagesActivity.this).inflate(
                    R.layout.widget_zoom_iamge, null);
            PhotoView mImageView = (PhotoView) view.findViewById(R.id.zoom_image_view);

            // Glide first shows a thumbnail at 10 % of the image size, then the full image,
            // without a cross-fade.
            Glide.with(getBaseContext())
                    .load(allimages.get(position))
                    .dontAnimate()
                    .thumbnail(0.1F)
                    .into(mImageView);
            container.addView(view);
            // The page view itself serves as the key object, which isViewFromObject matches by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setResult inside goBack runs before the default back handling, so the caller still
        // receives the current checks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack(boolean isReadySend) {
        Intent intent = new Intent();
        // Finishing with nothing checked adds the image on screen, so a finish always returns at
        // least one path.
        if (isReadySend && picklist != null && picklist.isEmpty()) {
            picklist.add(allimages.get(currentPic));
        }
        // These extra keys are the ones PhotoPickerActivity.onActivityResult reads back.
        intent.putStringArrayListExtra("picklist", picklist);
        intent.putExtra("isFinish", isReadySend);
        setResult(RESULT_OK, intent);
        finish();
    }
}
