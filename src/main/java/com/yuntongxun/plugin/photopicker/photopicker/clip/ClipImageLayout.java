/*
 * Crop-screen container that stacks a zoomable image view under a border overlay, both filling the
 * layout. A URL is decoded into a bitmap on a background thread. A delayed handler message then
 * puts the bitmap into the zoom view and notifies the listener. Cropping is delegated to the zoom
 * view. The horizontal padding is converted from dp once in the constructor and given to both
 * children, so they share the same crop frame.
 */
package com.yuntongxun.plugin.photopicker.photopicker.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.core.CoreHandler;

public class ClipImageLayout extends RelativeLayout
{
    private Bitmap bitmap;

    private OnClipImageLayoutListener mOnClipImageLayoutListener;

    /**
     * Runs when the message sent from setParams is handled, and shows the bitmap that the loader
     * stored just before sending it.
     */
    private CoreHandler mCoreHandler = new CoreHandler(new CoreHandler.HandlerCallbck()
    {
        @Override
        public boolean dispatchMessage()
        {
            mZoomImageView.setImageBitmap(bitmap);
            mZoomImageView.invalidate();
            if (mOnClipImageLayoutListener != null)
            {
                mOnClipImageLayoutListener.onClipImageLayout();
            }
            return false;
        }
    }, false);

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    /**
     * 这里测试，直接写死大小
     */
    private int mHorizontalPadding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(mZoomImageView, lp);
        // The border view is added second, so it draws above the image.
        this.addView(mClipImageView, lp);

        // 计算padding的px
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        // For example, 20dp on a screen with density 2.0 becomes 40px, and both children get that
        // same value.
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }

    /**
     * 设置截图的边距
     *
     * @param mHorizontalPadding
     */
    public void setHorizontalPadding(int mHorizontalPadding)
    {
        // Updates only this field. The padding already passed to both child views in the
        // constructor stays as it was.
        this.mHorizontalPadding = mHorizontalPadding;
    }

    /**
     * 在后台线程加载图片，随后延迟显示
     *
     * @param url
     */
    public void setParams(final String url)
    {
        final ECHandlerHelper handlerHelper = new ECHandlerHelper();
        handlerHelper.postRunnOnThead(new Runnable()
        {
            @Override
            public void run()
            {
                // The decode runs on the helper's thread, and display is handed to mCoreHandler
                // after a delay of 200.
                bitmap = DemoUtils.getSuitableBitmap(url);
                mCoreHandler.sendEmptyMessageDelayed(200);
            }
        });
    }

    /**
     * 裁切图片
     *
     * @return
     */
    public Bitmap clip()
    {
        // The zoom view holds the displayed bitmap and does the actual crop.
        return mZoomImageView.clip();
    }

    public void setOnClipImageLayoutListener(OnClipImageLayoutListener listener)
    {
        mOnClipImageLayoutListener = listener;
    }

    public interface OnClipImageLayoutListener
    {
        void onClipImageLayout();
    }
}
