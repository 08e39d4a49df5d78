package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM SDK's base of notice-like message bodies. */
public abstract class NotificationMessage extends MessageContent {
}
