package com.alsavo.baseui.rx;

import android.util.Log;

import com.alsavo.baseui.dialog.DDToast;

import io.reactivex.functions.Consumer;

/**
 * Error handler of the app's requests: a server error shows its message, anything else is logged.
 */
public class ErrorRspConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof ErrorResponseException) {
            ErrorResponseException e = (ErrorResponseException) throwable;
            handleErrorRequest(e.errorCode, e.errorMsg);
        } else {
            // getMessage may be null; valueOf turns that into the text "null" for the log.
            Log.e("ErrorRspConsumer", String.valueOf(throwable.getMessage()), throwable);
        }
    }

    /**
     * Subclasses override this to react to particular codes. By default the server's message is
     * shown.
     */
    protected void handleErrorRequest(int code, String msg) {
        DDToast.showToast(msg);
    }
}
