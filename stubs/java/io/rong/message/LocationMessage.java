package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Stand-in for the IM SDK's location message: {"latitude", "longitude", "poi"} (no map image). */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;

    /**
     * imgUri is ignored, though the SDK's LocationMessage keeps it as the map image.
     */
    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage m = new LocationMessage();
        m.lat = lat;
        m.lng = lng;
        m.poi = poi;
        return m;
    }

    private LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JSONObject o = Json.read(data);
        lat = o.optDouble("latitude");
        lng = o.optDouble("longitude");
        poi = o.optString("poi");
    }

    public double getLat() { return lat; }

    public double getLng() { return lng; }

    public String getPoi() { return poi; }

    @Override
    public byte[] encode() {
        return Json.write("latitude", lat, "longitude", lng, "poi", poi);
    }
}
