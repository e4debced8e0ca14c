package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image banner: one page per image it is given, each shown through the caller's
 * ImageLoader; while auto-play is on it turns to the next page (the last wraps to the first) every
 * delay; a click on a page is reported by the page's position. The indicator at the bottom shows
 * the current page: banner style 1 as a row of dots, style 2 as "2/5", any other style not at all;
 * indicator gravity 5 puts it on the left, 7 on the right, any other value in the middle.
 */
public class Banner extends FrameLayout {

    private final ViewPager mViewPager;
    private final TextView mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mOnBannerListener;
    private int mBannerStyle = 1;
    private boolean mAutoPlay = true;
    private int mDelayTime = 3000;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        mIndicator = new TextView(context);
        mIndicator.setTextColor(0xffffffff);
        mIndicator.setShadowLayer(2, 0, 0, 0xff000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /**
     * Takes a copy: the caller may refill its list before the next start. Pages stop turning until
     * then.
     */
    public void setImages(List<?> images) {
        mHandler.removeCallbacks(mTurnPage);
        mImages.clear();
        mImages.addAll(images);
    }

    public void isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | (indicatorGravity == 5 ? Gravity.LEFT
                : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        mIndicator.setLayoutParams(params);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
    }

    /**
     * Shows the images from the first page and starts turning the pages.
     */
    public void start() {
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setCurrentItem(0);
        showIndicator(0);
        startAutoPlay();
    }

    private void startAutoPlay() {
        mHandler.removeCallbacks(mTurnPage);
        if (mAutoPlay && mImages.size() > 1) {
            mHandler.postDelayed(mTurnPage, mDelayTime);
        }
    }

    private void showIndicator(int position) {
        if (mBannerStyle == 1) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < mImages.size(); i++) {
                dots.append(i == position ? '●' : '○');
            }
            mIndicator.setText(dots);
        } else {
            mIndicator.setText((position + 1) + "/" + mImages.size());
        }
        mIndicator.setVisibility(mImages.isEmpty() || (mBannerStyle != 1 && mBannerStyle != 2) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(getContext(), mImages.get(position), imageView);
            imageView.setOnClickListener(v -> {
                if (mOnBannerListener != null) {
                    mOnBannerListener.onBannerClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
