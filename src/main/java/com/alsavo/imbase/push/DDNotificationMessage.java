/*
 * A Rong message content tagged DD:TxtMsg that carries two strings, action and data, as a JSON
 * object. The byte[] constructor decodes that JSON and encode() writes it back; the Parcel
 * constructor and writeToParcel move the same two fields in the same order. For action
 * GROUP_MEMBERS_JOIN the incoming data is parsed as GroupMembersJoinPush and replaced by its
 * handled form.
 */
package com.alsavo.imbase.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.imbase.push.handlers.GroupMembersJoinPush;

import io.rong.imlib.MessageTag;
import io.rong.message.NotificationMessage;
import io.rong.push.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "DD:TxtMsg", flag = 1)
public class DDNotificationMessage extends NotificationMessage {

    private static final String TAG = "DDNotificationMessage";
    public String action;
    public String data;

    /**
     * Builds a message straight from its fields; no JSON parsing or GROUP_MEMBERS_JOIN rewriting
     * happens on this path.
     */
    public static DDNotificationMessage obtain(String action, String data) {
        DDNotificationMessage model = new DDNotificationMessage();
        model.action = action;
        model.data = data;
        return model;
    }

    private DDNotificationMessage() {
    }

    public DDNotificationMessage(byte[] data) {
        DDLog.logThreadInfo("new obj");
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            action = jsonObject.optString("action");
            if ("GROUP_MEMBERS_JOIN".equals(action)) {
                String joinData = jsonObject.optString("data");
                GroupMembersJoinPush push = DDJsonUtils.parseBean(joinData, GroupMembersJoinPush.class);
                // When parseBean yields null, data stays null rather than falling back to the raw
                // string.
                if (push != null) {
                    this.data = push.getHandledPushInfo();
                }
            } else {
                // optString gives an empty string for a missing key, so data is never null on this
                // path.
                this.data = jsonObject.optString("data");
            }
            DDLog.d(TAG, "action = ", action, "\n", "data = ", this.data);
        } catch (JSONException e) {
            // If the JSON cannot be parsed, action and data both stay null and the failure is only
            // logged.
            DDLog.e(TAG, "JSONException", e.getMessage());
        }
    }

    /**
     * 将消息的内容封装成json格式
     *
     * @return
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            // Android's JSONObject drops a key whose value is null, so a null data encodes with no
            // data key and decodes back as an empty string.
            jsonObject.put("data", data);

        } catch (JSONException e) {
            DDLog.e(TAG, "JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unsupported.
        return null;
    }

    public DDNotificationMessage(Parcel in) {
        // Read order must match writeToParcel: action first, then data.
        action = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, action);
        ParcelUtils.writeToParcel(dest, data);

    }

    /**
     * Parcelable requires this so instances can be rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<DDNotificationMessage> CREATOR = new Parcelable.Creator<DDNotificationMessage>() {

        @Override
        public DDNotificationMessage createFromParcel(Parcel source) {
            return new DDNotificationMessage(source);
        }

        @Override
        public DDNotificationMessage[] newArray(int size) {
            return new DDNotificationMessage[size];
        }
    };

    @Override
    public String toString() {
        return "DDNotificationMessage{" +
                "action='" + action + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

}
