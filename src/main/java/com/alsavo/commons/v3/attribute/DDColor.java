/*
 * Keeps a colour as its hex string and turns it into an Android colour int only when asked. Gson
 * reads and writes it as a bare JSON string through the nested adapter instead of as an object.
 */
package com.alsavo.commons.v3.attribute;

import android.graphics.Color;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * A colour of the configuration, written in JSON as a "#rrggbb" or "#aarrggbb" string.
 */
@JsonAdapter(DDColor.Adapter.class)
public class DDColor implements Serializable {
    private final String mHex;

    public DDColor(String hex) {
        mHex = hex;
    }

    public String getHexColor() {
        return mHex;
    }

    public int getColor() {
        // Parses on each call; a string Color.parseColor cannot read makes it throw
        // IllegalArgumentException.
        return Color.parseColor(mHex);
    }

    static class Adapter extends TypeAdapter<DDColor> {
        @Override
        public void write(JsonWriter out, DDColor value) throws IOException {
            // A null colour is written as a JSON null.
            out.value(value == null ? null : value.mHex);
        }

        @Override
        public DDColor read(JsonReader in) throws IOException {
            return new DDColor(in.nextString());
        }
    }
}
