package com.alsavo.callback;

import android.view.View;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;

/**
 * A view that draws an outline (border, corners, shadow) around itself.
 */
public interface IOutlineView {
    /**
     * attachedToView is the view the border, corners and shadow are drawn for.
     */
    void initOutLineHelper(DDBorder ddBorder, DDCorner ddCorner, DDShadow ddShadow, View attachedToView);
}
