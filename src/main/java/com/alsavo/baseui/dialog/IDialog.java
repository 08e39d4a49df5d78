/*
 * A button callback that gets the dialog and the button clicked.
 */
package com.alsavo.baseui.dialog;

import android.app.Dialog;

public interface IDialog {
    interface SingleButtonCallback {
        void onClick(Dialog dialog, int which);
    }
}
