/*
 * Wraps a back button, a text field and a search button inflated from
 * rx_search_view_not_real_time, and hands their events to one OnSearchViewActionListener set
 * through setCallBack. The search button and the keyboard's search action both go through
 * search(), which passes the field's whole current text to onSearchAction. Typing only reports
 * each change through onSearchViewChange. Each callback is skipped while no listener is set, so
 * events before setCallBack are dropped, not queued, and the styling setters can be called at any
 * time.
 */
package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * A search bar that searches when asked (its button or the keyboard's search key), not while the
 * text is typed: a back button, the field and the search button.
 */
public class SearchViewNotRealTimeHelper extends LinearLayout {

    public interface OnSearchViewActionListener {
        /** The back button. */
        void onHomeActionClick();

        /** The field was emptied. */
        void onSearchClear();

        /** The text changed; true when the listener handled it. */
        boolean onSearchViewChange(String s);

        /** Search for s. */
        void onSearchAction(String s);
    }

    private final EditText mSearchEdit;
    private final TextView mSearchButton;
    /**
     * Null until setCallBack; setting null again silences every event.
     */
    private OnSearchViewActionListener mCallBack;

    public SearchViewNotRealTimeHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rx_search_view_not_real_time, this);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchButton = (TextView) findViewById(R.id.search_btn);
        findViewById(R.id.search_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onHomeActionClick();
                }
            }
        });
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Returning true consumes the keyboard's search action so it is not handled further; any
        // other action, such as done or next, returns false and keeps its default behaviour.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCallBack == null) {
                    return;
                }
                // Emptying the field fires both callbacks, onSearchClear first and then
                // onSearchViewChange with the empty text; the boolean that onSearchViewChange
                // returns is not used here.
                if (s.length() == 0) {
                    mCallBack.onSearchClear();
                }
                mCallBack.onSearchViewChange(s.toString());
            }
        });
    }

    private void search() {
        if (mCallBack != null) {
            mCallBack.onSearchAction(getSearchContent());
        }
    }

    public void setCallBack(OnSearchViewActionListener callBack) {
        mCallBack = callBack;
    }

    public String getSearchContent() {
        return mSearchEdit.getText().toString();
    }

    public void setSearchBtnText(String text) {
        mSearchButton.setText(text);
    }

    public void setSearchHint(String hint) {
        mSearchEdit.setHint(hint);
    }

    /**
     * colorResId must be a colour resource id, since it is looked up through the resources; a
     * packed colour value such as 0xff000000 is not a resource id and the lookup would throw.
     */
    public void setSearchHintColor(int colorResId) {
        mSearchEdit.setHintTextColor(getResources().getColor(colorResId));
    }

    /**
     * Same rule as setSearchHintColor: pass a colour resource id, not a colour value.
     */
    public void setSearchColor(int colorResId) {
        mSearchEdit.setTextColor(getResources().getColor(colorResId));
    }
}
