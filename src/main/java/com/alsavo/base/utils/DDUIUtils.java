/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager of the view's
 * context.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DDUIUtils {
    public static void showSoftkeyboard(View view) {
        // The view is focused first because showSoftInput acts on the focused view.
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(View view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
