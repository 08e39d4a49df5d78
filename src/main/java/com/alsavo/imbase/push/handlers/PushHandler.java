/*
 * Contract for push handlers: claim a message by action, give optional hint text, and decide
 * deletion.
 */
package com.alsavo.imbase.push.handlers;

import android.support.annotation.Nullable;

import com.alsavo.imbase.push.DDNotificationMessage;

public interface PushHandler {
    boolean handle(DDNotificationMessage message);

    @Nullable
    String getHintMsg(DDNotificationMessage message);

    boolean needDeleteMsg(DDNotificationMessage item);

}
