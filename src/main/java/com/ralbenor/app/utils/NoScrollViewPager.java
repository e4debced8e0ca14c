/*
 * Both touch hooks return false, so a finger never turns pages and the pager never takes a drag
 * from its children.
 */
package com.ralbenor.app.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止左右滑动的ViewPager：页面只随选中的标签切换，手指滑动不翻页，触摸留给页面里的控件
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets each touch reach the current page's views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming passes unhandled touches back to parent views.
        return false;
    }
}
