/*
 * Builds the plug-in's confirm dialogs. Every public buildAlert overload turns its resource ids
 * into strings, and all but the three-argument text overload pass them to the private builder,
 * which sets the message, a negative (cancel) button and a positive (ok) button. The dialog comes
 * back unshown, so the caller must call show() on it.
 */
package com.yuntongxun.plugin.common.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yuntongxun.plugin.im.R;

/**
 * The plug-in's question to the user: a message with a cancel and a confirm button.
 */
public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
    }

    public static ECAlertDialog buildAlert(Context context, CharSequence message, DialogInterface.OnClickListener okListener) {
        // The cancel button gets no listener, so tapping it only closes the dialog.
        return buildAlert(context, message, context.getString(R.string.dialog_cancle_btn),
                context.getString(R.string.dialog_ok_button), null, okListener);
    }

    /** A message with one button, ok, which closes it and tells okListener. */
    public static ECAlertDialog buildAlert(Context context, CharSequence message, CharSequence ok,
                                           DialogInterface.OnClickListener okListener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        // No negative button is set, so this dialog has a single button.
        dialog.setButton(BUTTON_POSITIVE, ok, okListener);
        return dialog;
    }

    /**
     * The labels are the plug-in's standard cancel and ok strings. messageResId must name a string
     * resource, or getString throws Resources.NotFoundException.
     */
    public static ECAlertDialog buildAlert(Context context, int messageResId, DialogInterface.OnClickListener cancelListener,
                                           DialogInterface.OnClickListener okListener) {
        return buildAlert(context, context.getString(messageResId), context.getString(R.string.dialog_cancle_btn),
                context.getString(R.string.dialog_ok_button), cancelListener, okListener);
    }

    /**
     * All three ids are read as strings before anything is built.
     */
    public static ECAlertDialog buildAlert(Context context, int messageResId, int cancelResId, int okResId,
                                           DialogInterface.OnClickListener cancelListener,
                                           DialogInterface.OnClickListener okListener) {
        return buildAlert(context, context.getString(messageResId), context.getString(cancelResId),
                context.getString(okResId), cancelListener, okListener);
    }

    /**
     * Either listener may be null. The button still closes the dialog, just without a callback.
     */
    private static ECAlertDialog buildAlert(Context context, CharSequence message, CharSequence cancel, CharSequence ok,
                                            DialogInterface.OnClickListener cancelListener,
                                            DialogInterface.OnClickListener okListener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_NEGATIVE, cancel, cancelListener);
        dialog.setButton(BUTTON_POSITIVE, ok, okListener);
        return dialog;
    }
}
