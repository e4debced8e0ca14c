/*
 * ViewPager whose touch, hover-intercept and touch-intercept handlers wrap the standard logic in
 * try/catch. An exception from the superclass is printed and logged with the event's coordinates
 * instead of being thrown on. After a caught exception each handler returns false.
 */
package com.yuntongxun.plugin.photopicker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * ViewPager that catches exceptions thrown while handling touch and hover events
 */
public class TouchableViewPager extends ViewPager {

    private final static String TAG = "TouchableViewPager";

    public TouchableViewPager(Context context){
        super(context);
    }

    public TouchableViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touch = false;
        try {
            touch = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onTouchEvent ev.getX() " + ev.getX());
        }
        // After a failure, false reports the touch as not consumed, so it can go on to other
        // handlers.
        return touch;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        boolean hover = false;
        try {
            hover = super.onInterceptHoverEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onInterceptHoverEvent ev.getX() " + event.getX());
        }
        // After a failure, false means the hover event is not intercepted.
        return hover;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isTouchIntercept = false;
        try {
            isTouchIntercept = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onInterceptTouchEvent ev.getX() " + ev.getX() + " ," + "ev.getY() " + ev.getY());
        }
        // After a failure, false leaves the gesture with the child views instead of the pager
        // taking it.
        return isTouchIntercept;
    }
}
