package com.alsavo.listui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * A list item view from a layout (the first of addLayoutsArray) whose @InjectByName fields are its
 * views; tv_title shows the title (with the style's title margin), iv_indexpic the image.
 */
public abstract class DDBaseItemView extends DDViewCmp {
    @InjectByName
    private TextView tv_title;
    @InjectByName
    private ImageView iv_indexpic;

    public DDBaseItemView(DDViewContext context, DDViewGroup parent, DDComponentItemStyle style) {
        super(context, parent, style);
        // The layout must be inflated first, because tv_title is only set by the injection inside
        // inflateView.
        inflateView();
        // A layout without tv_title keeps its default margins.
        if (tv_title != null) {
            // tv_title's layout params must be MarginLayoutParams, otherwise this cast fails.
            DDMarginsAdapter.toLayoutParams((ViewGroup.MarginLayoutParams) tv_title.getLayoutParams(), style.getTitleMargin());
        }
    }

    protected abstract int[] addLayoutsArray();

    @Override
    public void inflateView() {
        // Only the first layout of the array is used.
        View view = DDUIApplication.getView(mContext, addLayoutsArray()[0]);
        setContentView(view);
        Injection.init2(this, view);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /** Loads the image URL; an empty one leaves the layout's image. */
    public void setImage(String url) {
        DDImageLoader.loadImage(mContext, url, iv_indexpic);
    }

    /** Whether the item fills the height of a tile it is put in. */
    public boolean isTileWidgetSupportHeightFill() {
        return false;
    }
}
