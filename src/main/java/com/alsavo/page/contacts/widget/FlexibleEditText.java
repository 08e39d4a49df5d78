/*
 * Edit text that tells FlexibleRV how much row width it needs: its minimum width plus 10 dp, on
 * top of FlexibleRV's own 10 dp divider.
 */
package com.alsavo.page.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alsavo.baseui.utils.DDScreenUtils;

public class FlexibleEditText extends EditText implements FlexibleRV.WidthProvider {
    public FlexibleEditText(Context context) {
        super(context);
    }

    public FlexibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getOccupiedWidth() {
        return getMinimumWidth() + DDScreenUtils.dpToPx(10);
    }
}
