package com.alsavo.dduri;

import android.net.Uri;

import com.alsavo.dduri.callback.DDUriCallback;

/**
 * Handles the URIs of one host. Public methods named after a path, with the parameters
 * (DDContext, Map, DDUriCallback, Object) or (DDContext, Uri, DDUriCallback, Object), are found by
 * DDUriController; openUri gets the rest.
 */
public interface DDUriContext {
    /**
     * Called when the path is empty or no method matches. Its result is returned to the caller.
     */
    Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object attach);
}
