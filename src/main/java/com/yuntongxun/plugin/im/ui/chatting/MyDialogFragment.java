/*
 * Shows a text string in a cancelable dialog whose style and theme are passed in through a Style
 * holder. newInstance puts the style, theme and text into the fragment arguments. onCreate applies
 * the style and theme from those arguments, and onCreateView shows the text in a scrollable view.
 * A tap on the text dismisses the dialog.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.plugin.biaoqingmm.CCPTextView;
import com.yuntongxun.plugin.im.R;

public class MyDialogFragment extends DialogFragment implements View.OnClickListener {

    private CCPTextView tv_contetn;

    /**
     * Puts everything in the arguments bundle so the fragment can be rebuilt from it after
     * recreation. Later changes to the Style object do not reach a fragment that was already
     * built.
     */
    public static MyDialogFragment newInstance(Style style, String content) {
        MyDialogFragment f = new MyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("style", style.getStyle());
        args.putInt("theme", style.getTheme());
        args.putString("content", content);
        f.setArguments(args);
        return f;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_fragment, container);
        tv_contetn = (CCPTextView) view.findViewById(R.id.textview);
        // Lets text longer than the view scroll inside it.
        tv_contetn.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Any tap on the text dismisses the dialog.
        tv_contetn.setOnClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String content = arguments.getString("content");
            tv_contetn.setText(content);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // setStyle must run before the dialog is created. This reads the arguments with no null
        // check, so the fragment must be built through newInstance.
        setStyle(getArguments().getInt("style"), getArguments().getInt("theme"));

    }


    /**
     * Mutable holder for a DialogFragment style constant and a theme resource id.
     */
    public static class Style {
        int style;
        int theme;

        public Style(int style, int theme) {
            this.style = style;
            this.theme = theme;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getTheme() {
            return theme;
        }

        public void setTheme(int theme) {
            this.theme = theme;
        }
    }
}
