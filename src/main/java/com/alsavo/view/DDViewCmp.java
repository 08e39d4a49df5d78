package com.alsavo.view;

import android.content.Context;
import android.view.View;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;

/**
 * A component of a page: builds its view (inflateView, setContentView) and shows one data item
 * (setData). List items also say which divider the list draws under them.
 */
public abstract class DDViewCmp extends DDView {
    protected Context mContext;
    protected DDViewContext mViewContext;
    protected DDViewGroup mParent;
    protected DDViewConfig mViewConfig;

    public DDViewCmp(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        // mView stays null until inflateView calls setContentView, so getView and getWidth need
        // inflateView first.
        super(null);
        mViewContext = context;
        mContext = context.getContext();
        mParent = parent;
        mViewConfig = viewConfig;
    }

    /** Builds the view and sets it with setContentView. */
    public abstract void inflateView();

    public abstract void setData(int position, Object data);

    protected void setContentView(View view) {
        mView = view;
    }

    /** The view's width, or the screen's while it is not laid out. */
    public int getWidth() {
        // Width is 0 before layout; the screen width in px is used then.
        return mView.getWidth() > 0 ? mView.getWidth() : DDScreenUtils.getWidthInPx();
    }

    /** The line a list draws under this item; null for none. */
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // The default is the divider as the builder is configured. Override and return null for
        // none.
        return builder.build();
    }

    public void onDestroy() {
    }
}
