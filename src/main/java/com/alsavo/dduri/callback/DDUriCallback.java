package com.alsavo.dduri.callback;

import com.alsavo.base.exception.DDException;

/**
 * Result of a URI: success with the handler's value, or error.
 */
public interface DDUriCallback {
    /**
     * obj is whatever value the handler produced, so it can be any type.
     */
    void success(Object obj);

    void error(DDException e);
}
