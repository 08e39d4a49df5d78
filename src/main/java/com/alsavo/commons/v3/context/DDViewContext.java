package com.alsavo.commons.v3.context;

import android.content.Context;

/**
 * What a page or view is built in: the Android context.
 */
public class DDViewContext {
    public Context mContext;

    public DDViewContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
