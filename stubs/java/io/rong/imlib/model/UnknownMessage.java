package io.rong.imlib.model;

/** Stand-in for the IM SDK's content of an unregistered type: keeps the raw bytes. */
public class UnknownMessage extends MessageContent {

    private final byte[] data;

    public UnknownMessage(byte[] data) { this.data = data; }

    @Override
    public byte[] encode() { return data; }
}
