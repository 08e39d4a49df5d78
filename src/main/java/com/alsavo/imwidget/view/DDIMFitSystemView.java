/*
 * Frame layout that turns the system window insets it is given into its own padding and reports
 * them as handled by returning true.
 */
package com.alsavo.imwidget.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DDIMFitSystemView extends FrameLayout {

    public DDIMFitSystemView(@NonNull Context context) {
        this(context, null);
    }

    public DDIMFitSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int paddingL = insets.left;
        int paddingR = insets.right;
        // On KitKat and newer the top inset is dropped, so content can sit under the status bar,
        // while left, right and bottom insets still become padding.
        int paddingT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? 0 : insets.top;
        int paddingB = insets.bottom;
        setPadding(paddingL, paddingT, paddingR, paddingB);
        return true;
    }
}
