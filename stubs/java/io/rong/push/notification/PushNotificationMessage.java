package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.common.ParcelUtils;

/**
 * Stand-in for the push SDK's notification payload: what the IM cloud broadcasts when a message
 * reaches a user who is not connected. Names (sender, target, title) are unknown to the cloud and
 * stay null.
 */
public class PushNotificationMessage implements Parcelable {
    private final String targetId;
    private final String senderId;
    private final String pushContent;
    private final String extra;

    public PushNotificationMessage(String targetId, String senderId, String pushContent, String extra) {
        this.targetId = targetId;
        this.senderId = senderId;
        this.pushContent = pushContent;
        this.extra = extra;
    }

    /** The conversation as the receiver sees it: the sender for private chats, else the group/room. */
    public String getTargetId() { return targetId; }

    public String getSenderId() { return senderId; }

    public String getSenderName() { return null; }

    public String getTargetUserName() { return null; }

    public String getPushTitle() { return null; }

    public String getPushContent() { return pushContent; }

    /** The sender's push data. */
    public String getExtra() { return extra; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String s : new String[]{targetId, senderId, pushContent, extra}) {
            ParcelUtils.writeToParcel(dest, s);
        }
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(ParcelUtils.readFromParcel(in), ParcelUtils.readFromParcel(in),
                    ParcelUtils.readFromParcel(in), ParcelUtils.readFromParcel(in));
        }

        @Override
        public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}
