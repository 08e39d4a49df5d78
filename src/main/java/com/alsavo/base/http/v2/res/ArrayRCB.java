package com.alsavo.base.http.v2.res;

import java.util.ArrayList;

/**
 * Callback of a request answering a list.
 */
public abstract class ArrayRCB<T> {
    /**
     * Gets the whole answer as one list.
     */
    public abstract void onSuccess(ArrayList<T> list);

    /**
     * Gets the code and message of the failure.
     */
    public abstract void onError(NetCode error);
}
