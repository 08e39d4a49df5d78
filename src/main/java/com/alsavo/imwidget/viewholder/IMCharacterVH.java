/*
 * View holder for an index-letter row, holding its text1 text view.
 */
package com.alsavo.imwidget.viewholder;

import android.view.View;

import com.alsavo.baseui.widget.DDTextView;

public class IMCharacterVH extends BaseVH {
    public DDTextView charIndex;

    public IMCharacterVH(View itemView) {
        super(itemView);
        charIndex = (DDTextView) itemView.findViewById(android.R.id.text1);
    }
}
