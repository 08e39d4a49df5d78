/*
 * TextView whose setters take the framework's units and codes: sp sizes, DDColor colours,
 * DDMargins for padding and margins, and integer codes for alignment and line limits.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * The framework's text view.
 */
public class DDTextView extends TextView {
    public DDTextView(Context context) {
        super(context);
    }

    public DDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSizeSp(int size) {
        // Fixed to sp, so the size follows the user's font scale; for example, 14 means 14sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(DDColor color) {
        setTextColor(color.getColor());
    }

    /** At most lines lines (0: no limit). */
    public void setTextLine(int lines) {
        // Zero or negative means no limit, applied as Integer.MAX_VALUE lines; 3 allows three
        // lines.
        setMaxLines(lines > 0 ? lines : Integer.MAX_VALUE);
    }

    public void setEllipsizeEnd() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Lines as high as the configured size and spacing: no extra font padding. */
    public void setIncludeFontPadding() {
        setIncludeFontPadding(false);
    }

    public void setLineSpacing(int extra) {
        // Adds extra pixels between lines while keeping the spacing multiplier at 1.
        setLineSpacing(extra, 1f);
    }

    public void setPadding(DDMargins padding) {
        if (padding != null) {
            setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
        }
    }

    public void setMargin(DDMargins margins) {
        // Margins apply only when the view already has margin-capable layout params, that is,
        // after it has been added to a suitable parent.
        if (margins != null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int alignment) {
        // Any code other than 1 or 2 falls back to left; vertical centring is always added.
        setGravity((alignment == 1 ? Gravity.CENTER_HORIZONTAL : alignment == 2 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }

    public void setBold(boolean bold) {
        setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
