/*
 * Captures where an image view sits in the window and how big it is, so a preview screen can
 * animate out from that spot. The bounds either go into the launching Intent as extras or are
 * returned as an ImageEntry. A shared static listener can be asked for an entry by list position
 * or message id. A helper resolves a ListView position to its row view.
 */
package com.yuntongxun.plugin.im.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

/**
 * 图片预览动画参数的管理类
 *
 */
public class ImagePreViewMgr {

    /**
     * 以图片View作为动画的开始
     */
    public static void startPreViewAnimationActivity(Context ctx, View view, Intent intent) {
        if(ctx == null)
            return;

        int location[] =new int[2];
        view.getLocationInWindow(location);
        // The window position plus the view's width and height go into the extras, under the
        // img_gallery_ keys.
        intent.putExtra("img_gallery_left", location[0]).
                putExtra("img_gallery_top", location[1]).
                putExtra("img_gallery_width", view.getWidth()).
                putExtra("img_gallery_height", view.getHeight());
        ctx.startActivity(intent);
        // Turning off the default Activity transition lets the preview run its own animation from
        // these bounds.
        if(ctx instanceof Activity)
            ((Activity)ctx).overridePendingTransition(0, 0);
    }

    public static ImageEntry buildImageEntry(View view){
        ImageEntry entry = new ImageEntry();
        // A null view returns an entry with all four fields at zero.
        if(view != null){
            int location[] =new int[2];
            view.getLocationInWindow(location);
            entry.left = location[0];
            entry.top = location[1];
            entry.width = view.getWidth();
            entry.height = view.getHeight();
        }
        return entry;
    }

    /**
     * 通过看画面位置获取到对应View对象
     */
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Example: first visible position 10 with 6 children gives last 15, so position 12 maps to
        // child 2. Position 20 is off screen, so the adapter builds a new row with no view to
        // recycle.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * This single static slot is shared by every caller. The last listener assigned answers all
     * lookups.
     */
    public static OnPreviewImageListener mOnPreviewImageListener;

    /**
     * Returns null when no listener is set.
     */
    public static ImageEntry getImageEntry(int position){
        if(mOnPreviewImageListener != null){
            return mOnPreviewImageListener.onPreviewImage(position);
        }
        return null;
    }

    public static ImageEntry getImageEntry(String msgId){
        if(mOnPreviewImageListener != null){
            return mOnPreviewImageListener.onPreviewImage(msgId);
        }
        return null;
    }

    public static class ImageEntry {

        public int left;

        public int top;

        public int width;

        public int height;

        @Override
        public String toString() {
            return "ImageEntry{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    public interface OnPreviewImageListener{
        public ImageEntry onPreviewImage(String msgId);
        public ImageEntry onPreviewImage(int position);
    }
}
