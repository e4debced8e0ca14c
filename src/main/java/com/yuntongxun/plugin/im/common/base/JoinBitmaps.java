package com.yuntongxun.plugin.im.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * Draws up to nine pictures as one: a square grid of them (2x2 for up to four, 3x3 above).
 */
public class JoinBitmaps {

    /**
     * Draws bitmaps on canvas (size x size), each in its cell of the grid; gap is the share of a
     * cell left empty around its picture.
     */
    public static void join(Canvas canvas, int size, List<Bitmap> bitmaps, float gap) {
        int count = Math.min(bitmaps.size(), 9);
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int cell = size / columns;
        int margin = (int) (cell * gap / 2);
        int top = (size - rows * cell) / 2;
        for (int i = 0; i < count; i++) {
            int left = (i % columns) * cell;
            int y = top + (i / columns) * cell;
            canvas.drawBitmap(bitmaps.get(i), null,
                    new Rect(left + margin, y + margin, left + cell - margin, y + cell - margin), null);
        }
    }
}
