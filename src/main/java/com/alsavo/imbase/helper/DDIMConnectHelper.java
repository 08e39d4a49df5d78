/*
 * Receives the outcome of connecting: the user id, or an error code and message.
 */
package com.alsavo.imbase.helper;

public interface DDIMConnectHelper extends DDIMHelper {

    void onConnectedSuccess(String userId);

    void onConnectedFail(int errorCode, String msg);
}
