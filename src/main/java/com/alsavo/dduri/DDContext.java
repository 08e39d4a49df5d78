package com.alsavo.dduri;

import android.content.Context;

/**
 * What a URI handler gets: the context the URI was opened from.
 */
public class DDContext {
    public Context mContext;

    public DDContext(Context context) {
        // Kept as given by the caller of DDUriController.openUri.
        mContext = context;
    }
}
