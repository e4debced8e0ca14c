package com.yuntongxun.plugin.biaoqingmm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The text of a chat message or a conversation's last message. A double tap on it goes to its
 * preview listener (which shows the text in full).
 */
public class CCPTextView extends EmojiconTextView {

    /** Told of taps on the text; the return values are the listener's own. */
    public interface CCPDoubleClickPreviewListener {
        boolean doubleClick(View v);

        boolean click(View v);

        boolean longClick(View v);
    }

    private CCPDoubleClickPreviewListener mPreviewListener;
    private final GestureDetector mGestureDetector;

    public CCPTextView(Context context) {
        this(context, null);
    }

    public CCPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mPreviewListener != null && mPreviewListener.doubleClick(CCPTextView.this);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mPreviewListener != null && mPreviewListener.click(CCPTextView.this);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mPreviewListener != null) {
                    mPreviewListener.longClick(CCPTextView.this);
                }
            }
        });
    }

    public void setPreviewListener(CCPDoubleClickPreviewListener listener) {
        mPreviewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
