/*
 * Builds a menu dialog entirely in code: a vertical layout holds a title above a ListView filled
 * from items by an ArrayAdapter. The title stays hidden until setTitle is called. A tap on an
 * entry dismisses the dialog first and then reports the entry's position to the listener. The
 * listener is read at tap time, so it can be set any time before the user taps.
 */
package com.yuntongxun.plugin.common.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A menu: a title above a list of entries; a tap on one closes the dialog and tells the listener
 * the entry's position.
 */
public class ECListDialog extends Dialog {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(Dialog d, int position);
    }

    private final TextView mTitle;
    private final ListView mListView;
    private OnDialogItemClickListener mListener;

    public ECListDialog(Context context, String[] items) {
        // Arrays.asList only wraps the array as a list, so the array backs the adapter's entries.
        this(context, Arrays.asList(items));
    }

    public ECListDialog(Context context, List<String> items) {
        super(context);
        // This must come before setContentView, because the window refuses feature requests once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // 16 dp in pixels, used on all four sides of the title. For example, on a density 2 screen
        // this is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        mTitle = new TextView(context);
        mTitle.setPadding(padding, padding, padding, padding);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        mListView = new ListView(context);
        mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is already closed when the listener runs. position is the index into
                // items, so the third entry gives 2.
                dismiss();
                if (mListener != null) {
                    mListener.onDialogItemClick(ECListDialog.this, position);
                }
            }
        });
        root.addView(mListView);
        setContentView(root);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    /**
     * FEATURE_NO_TITLE removes the window title, so this puts the text in the dialog's own
     * TextView and shows it.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. A later setTitle makes the title visible again.
     */
    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }
}
