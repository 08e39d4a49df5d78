package com.alsavo.baseui.rx;

/**
 * A server answer whose envelope code is not 0: its code and message.
 */
public class ErrorResponseException extends RuntimeException {
    public final int errorCode;
    public final String errorMsg;

    public ErrorResponseException(int errorCode, String errorMsg) {
        // The message joins both parts; code 3 with "no such group" gives "3: no such group".
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
