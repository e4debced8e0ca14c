/*
 * Draws a recording countdown bar as an ImageView whose width shrinks as time passes. start
 * records the start time and runs a timer on the main looper. Each tick turns elapsed time over
 * mMaxSightTime into a fraction and narrows the bar through updateSightProgress, until the
 * fraction passes 1 and the listener's onSightComplete is called. stop and cancel restore full
 * width, hide the bar and stop the timer. setSightTime must run before start, since mMaxSightTime
 * stays 0 otherwise.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;

public class RongXinSightProgress extends ImageView {
	public static final String TAG = "RongXin.RongXinSightProgress";
	private ECTimerHandler mTimerHandler;
	private long mStartTime;
	private long mSightTime;
	private int mMaxSightTime;
	private AlphaAnimation mAlphaAnimation;
	OnSightProgressListener mOnSightProgressListener;
	private int mWidthPixels;

	public RongXinSightProgress(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RongXinSightProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RongXinSightProgress(Context context) {
		super(context);
		init();
	}

	private void init() {
		// -1 marks the screen width as not yet read; updateSightProgress fills it in on first use.
		mWidthPixels = -1;
		mTimerHandler = new ECTimerHandler(Looper.getMainLooper(),
				new ECTimerHandler.CallBack() {

					@Override
					public boolean onTimerExpired() {
						boolean isActive = true;
						// Example: with setSightTime(10) and 2500 ms elapsed, px is 0.25. Once px
						// passes 1 with a listener set, the callback reports completion and
						// returns false. Without a listener, the bar keeps updating with a
						// fraction above 1.
						mSightTime = (int) (SystemClock.elapsedRealtime() - mStartTime);
						float px = mSightTime / (float) mMaxSightTime;
						LogUtil.d(TAG, "mSightTime " + mSightTime + " , px " + px);
						if (Float.compare(px, 1.0f) > 0 && mOnSightProgressListener != null) {
							mOnSightProgressListener.onSightComplete();
							isActive = false;
						} else {
							updateSightProgress(px);
						}

						return isActive;
					}

				}, true);

	}

	public void stop() {
		updateSightProgress(0f);
		setSightProgressVisibility(View.INVISIBLE);
		setKeepScreenOn(false);
		mTimerHandler.stopTimer();
	}

	/**
	 * The bar starts visible and green. Fraction 1 leaves it at near zero width until the first
	 * timer tick, whose small fraction widens it back to almost full.
	 */
	public void start() {
		setSightProgressVisibility(View.VISIBLE);
		updateSightProgress(1f);
		setKeepScreenOn(true);
		setSightProgressColor(false);
		mStartTime = SystemClock.elapsedRealtime();
		mTimerHandler.startTimer(20);
	}

	public void cancel() {
		updateSightProgress(0f);
		setSightProgressVisibility(View.INVISIBLE);
		setKeepScreenOn(false);
		mTimerHandler.stopTimer();
	}
	
	public final void setSightProgressColor(boolean fromCancel) {
		if (fromCancel == false) {
			setImageResource(R.color.rongxin_light_green);
		} else {
			setImageResource(R.color.chatting_sight_alert_text_color);
		}
	}

	/**
	 * Acts only when the visibility really changes. Showing fades in over 300 ms using one reused
	 * animation; hiding cancels any running fade.
	 */
	private void setSightProgressVisibility(int value) {
		if (getVisibility() != value) {
			if (value == View.VISIBLE) {
				if (mAlphaAnimation == null) {
					mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					mAlphaAnimation.setDuration(300);
				}
				startAnimation(mAlphaAnimation);
			} else {
				if (mAlphaAnimation != null) {
					mAlphaAnimation.cancel();
				}
			}

			setVisibility(value);
		}
	}

	public void updateSightProgress(float progress) {
		LogUtil.d(TAG, "update progress" + progress);
		if (mWidthPixels < 0) {
			mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		}

		// A negative fraction gives full width. Like the branch above 1, this branch casts to
		// FrameLayout.LayoutParams, so the view must sit in a FrameLayout.
		if (progress < 0f) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.width = mWidthPixels;
			setLayoutParams(params);
		} else if (progress > 1) {
			int padding = mWidthPixels / 2;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.width = mWidthPixels - sightMinDescOffset * (padding - 1);
			setLayoutParams(params);
		} else {
			int padding = (int) (getResources().getDisplayMetrics().widthPixels
					* progress / 2);
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = mWidthPixels - padding * 2;
			setLayoutParams(params);
		}
	}

	private static final int sightMinDescOffset = 2;
	
	/**
	 * Takes seconds and stores milliseconds, the unit the timer callback compares elapsed time
	 * against.
	 */
	public void setSightTime(int time) {
		mMaxSightTime = time * 1000;
	}

	public interface OnSightProgressListener {
		public void onSightComplete();
	}
	
	public void setOnSightProgressListener(OnSightProgressListener listener) {
		mOnSightProgressListener = listener;
	}
	
	/**
	 * Returns the elapsed milliseconds recorded at the last timer tick, not a live reading.
	 */
	public int getSightTime() {
		return (int) mSightTime;
	}
}
