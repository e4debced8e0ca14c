package com.yuntongxun.plugin.biaoqingmm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for text that users write (names, messages); emoji show as the font draws them.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
