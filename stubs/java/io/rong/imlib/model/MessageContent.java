package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the IM SDK's message body: a registered subclass carries @MessageTag, encodes itself
 * with encode() and is rebuilt from those bytes by its byte[] constructor.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    /** Sender info carried with the content: none here (the app's providers give the senders'). */
    public UserInfo getUserInfo() { return null; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }
}
