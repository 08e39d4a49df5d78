package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM SDK's voice message: the app only tells it apart; nothing here sends one. */
public abstract class VoiceMessage extends MessageContent {
}
