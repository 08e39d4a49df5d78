/*
 * Hook given each dispatched message together with nLeft, returning a boolean.
 */
package com.alsavo.imbase.helper;

import io.rong.imlib.model.Message;

public interface DDIMDispatchMsgHelper extends DDIMHelper {
    boolean onDispatchMsg(Message message, int nLeft);
}
