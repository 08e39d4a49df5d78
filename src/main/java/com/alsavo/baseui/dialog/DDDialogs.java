/*
 * Collects the text, colours and callbacks of a confirm dialog through chained setters on a fresh
 * instance from newMaterialDialog. show then builds the platform AlertDialog from them, with the
 * content in a padded TextView. Setters called after show do not change the dialog already shown.
 */
package com.alsavo.baseui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * A confirm dialog built in a chain: content, negative and positive buttons with their callbacks.
 */
public class DDDialogs {
    private final Context mContext;
    private String mContent;
    /**
     * Text size in scaled pixels, the unit TextView.setTextSize uses by default.
     */
    private float mContentSize = 16;
    private int mContentColor;
    private String mNegative;
    private String mPositive;
    private int mNegativeColor;
    private int mPositiveColor;
    private IDialog.SingleButtonCallback mOnNegative;
    private IDialog.SingleButtonCallback mOnPositive;

    private DDDialogs(Context context) {
        mContext = context;
    }

    public static DDDialogs newMaterialDialog(Context context) {
        return new DDDialogs(context);
    }

    public DDDialogs content(String content) {
        mContent = content;
        return this;
    }

    public DDDialogs contentTxtSize(float size) {
        mContentSize = size;
        return this;
    }

    public DDDialogs contentColor(int color) {
        mContentColor = color;
        return this;
    }

    public DDDialogs negativeText(String text) {
        mNegative = text;
        return this;
    }

    public DDDialogs negativeColor(int color) {
        mNegativeColor = color;
        return this;
    }

    public DDDialogs positiveText(String text) {
        mPositive = text;
        return this;
    }

    public DDDialogs positiveColor(int color) {
        mPositiveColor = color;
        return this;
    }

    public DDDialogs onNegative(IDialog.SingleButtonCallback callback) {
        mOnNegative = callback;
        return this;
    }

    public DDDialogs onPositive(IDialog.SingleButtonCallback callback) {
        mOnPositive = callback;
        return this;
    }

    public Dialog show() {
        TextView content = new TextView(mContext);
        content.setText(mContent);
        content.setTextSize(mContentSize);
        content.setTextColor(mContentColor);
        // Padding is in raw pixels: 48 on the left, top and right, and 24 below, above the
        // buttons.
        content.setPadding(48, 48, 48, 24);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(content).create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A button without a callback still closes the dialog, as AlertDialog buttons do
                // after any click; the callback gets the dialog, with which equal to
                // BUTTON_NEGATIVE here.
                if (mOnNegative != null) {
                    mOnNegative.onClick(dialog, which);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (mOnPositive != null) {
                    mOnPositive.onClick(dialog, which);
                }
            }
        });
        dialog.show();
        // The buttons exist only once the dialog is shown, and getButton returns null before that,
        // so their text colours are set after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mNegativeColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPositiveColor);
        return dialog;
    }
}
