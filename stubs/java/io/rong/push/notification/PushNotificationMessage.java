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
    private String conversationType;
    private String targetId;
    private String senderId;
    private String senderName;
    private String targetUserName;
    private String pushTitle;
    private String pushContent;
    private String extra;
    private String objectName;

    public PushNotificationMessage(String conversationType, String targetId, String senderId, String objectName,
                                   String pushContent, String extra) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
        this.extra = extra;
    }

    private PushNotificationMessage(Parcel in) {
        conversationType = ParcelUtils.readFromParcel(in);
        targetId = ParcelUtils.readFromParcel(in);
        senderId = ParcelUtils.readFromParcel(in);
        senderName = ParcelUtils.readFromParcel(in);
        targetUserName = ParcelUtils.readFromParcel(in);
        pushTitle = ParcelUtils.readFromParcel(in);
        pushContent = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        objectName = ParcelUtils.readFromParcel(in);
    }

    /** The conversation type's getName(). */
    public String getConversationType() { return conversationType; }

    /** The conversation as the receiver sees it: the sender for private chats, else the group/room. */
    public String getTargetId() { return targetId; }

    public String getSenderId() { return senderId; }

    public String getSenderName() { return senderName; }

    public String getTargetUserName() { return targetUserName; }

    public String getPushTitle() { return pushTitle; }

    public String getPushContent() { return pushContent; }

    /** The sender's push data. */
    public String getExtra() { return extra; }

    public String getObjectName() { return objectName; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String s : new String[]{conversationType, targetId, senderId, senderName, targetUserName, pushTitle, pushContent, extra, objectName}) {
            ParcelUtils.writeToParcel(dest, s);
        }
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) { return new PushNotificationMessage(source); }

        @Override
        public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}
