/*
 * Builds and shows stock platform dialogs and returns each one already showing, so the caller
 * keeps it to dismiss later. The confirm dialog sends each button to its own listener and passes
 * the dialog itself, not the DialogInterface that the platform gives.
 */
package com.alsavo.baseui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's progress and confirm dialogs.
 */
public class DDAlert {
    public interface OnAlertDialogOkListener {
        void onOK(Dialog dialog);
    }

    public interface OnAlertDialogCancelListener {
        void onCancel(Dialog dialog);
    }

    /** Shows a spinner with the message; the caller dismisses it. */
    public static Dialog showAlertProgress(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** Same, with a style: not cancelable. */
    public static Dialog showAlertProgress(Context context, String message, int style) {
        return showAlertProgress(context, message, false);
    }

    /** A title, a message and cancel / ok buttons; the listeners get the dialog to dismiss. */
    public static Dialog showAlertDialog(Context context, String title, String message, String cancel, String ok,
                                         final OnAlertDialogCancelListener cancelListener, final OnAlertDialogOkListener okListener) {
        // No buttons are set on the builder; they are added to the created dialog next, so the
        // click handlers can capture it.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Both listeners are called without a null check, so callers supply both; an
                // AlertDialog button click also closes the dialog on its own.
                cancelListener.onCancel(dialog);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                okListener.onOK(dialog);
            }
        });
        dialog.show();
        return dialog;
    }
}
