/*
 * Wraps a single-line EditText that fills the width of this LinearLayout. An anonymous TextWatcher
 * passes the onTextChanged arguments unchanged to the one listener held, and changes made while no
 * listener is set are not reported.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search field: its listener hears each change of the text that is searched for.
 */
public class SearchView extends LinearLayout {

    public interface SearchContentChangeListener {
        /**
         * s is the whole text after the change: count characters starting at start have just
         * replaced before old ones, as in Android's TextWatcher.onTextChanged.
         */
        void OnSearchContentChange(CharSequence s, int start, int before, int count);
    }

    private final EditText mEditText;
    private SearchContentChangeListener mListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on each change, so the listener can be set, replaced or cleared with
                // null at any time, and only the latest one set is called.
                if (mListener != null) {
                    mListener.OnSearchContentChange(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setTextChangeListener(SearchContentChangeListener listener) {
        mListener = listener;
    }
}
