package com.alsavo.imbase.helper;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * Hooks run before and after a message is sent; see each method for what true means.
 */
public interface DDIMSendMessageHelper extends DDIMHelper {

    /**
     * 消息发送前的监听
     *
     * @param context 上下文
     * @param message 要发送消息的实体类
     * @return true消息在发送前拦截，false走默认模板
     */
    boolean onMessageSend(Context context, Message message);

    /**
     * 当消息发送后的监听
     *
     * @param context   上下文
     * @param message   已发送消息的实体类
     * @param errorCode 发送消息时的错误码
     * @return true消息在发送后拦截不再走默认模板，false则走默认模板
     */
    boolean onMessageSent(Context context, Message message, RongIM.SentMessageErrorCode errorCode);
}
