package com.yuntongxun.plugin.biaoqingmm;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A field for text that may hold emoji (a picture's caption); emoji show as the font draws them.
 */
public class CCPEditText extends EmojiconEditText {

    public CCPEditText(Context context) {
        super(context);
    }

    public CCPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
