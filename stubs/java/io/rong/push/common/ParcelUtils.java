package io.rong.push.common;

import android.os.Parcel;

/** Stand-in for the push SDK's parcel helpers: a string with a null marker. */
public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 0 ? null : in.readString();
    }
}
