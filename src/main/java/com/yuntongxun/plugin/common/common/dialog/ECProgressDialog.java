package com.yuntongxun.plugin.common.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shown while the plug-in works on something the user waits for, with a line saying what.
 */
public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCanceledOnTouchOutside(false);
    }

    public ECProgressDialog(Context context, int messageResId) {
        this(context, context.getString(messageResId));
    }
}
