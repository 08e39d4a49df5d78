package com.alsavo.base.exception;

/**
 * An error handed to URI callbacks and other framework callers.
 */
public class DDException extends Exception {
    public DDException(String message) {
        super(message);
    }

    /**
     * The cause is kept for callers that need the error underneath.
     */
    public DDException(String message, Throwable cause) {
        super(message, cause);
    }
}
