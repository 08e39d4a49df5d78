package com.alsavo.base.http.v2.res;

/**
 * Callback of a request answering one value; T is what the answer's data is read as
 * (JSONObject, JSONArray, Object for the raw JSON text, or a bean).
 */
public abstract class ObjectRCB<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(NetCode error);

    /** Upload progress in bytes. */
    public void onProgress(int totalBytesExpectedToSend, int totalBytesSent) {
    }
}
