package com.alsavo.base.http.v2.res;

/**
 * Why a request failed: the server's code and message, or -1 and the error's text.
 */
public class NetCode {
    /**
     * The server's code, or -1 when the failure did not come from the server.
     */
    public final int code;
    public final String msg;

    public NetCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
