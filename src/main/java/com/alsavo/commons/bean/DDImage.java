package com.alsavo.commons.bean;

/**
 * An image on the app server, as its upload answers it: where it lies (host + dir + filepath +
 * filename) and its size.
 */
public class DDImage {
    public String host;
    public String dir;
    public String filepath;
    public String filename;
    public int width;
    public int height;

    public String getImageUrl() {
        // Plain concatenation: each part must carry its own slashes.
        return host + dir + filepath + filename;
    }

    /** The URL for a view this wide: the server keeps one size, so the same URL. */
    public String getImageUrl(int width) {
        // width is ignored.
        return getImageUrl();
    }

    /** The url of the image at width x height pixels. */
    public String getImageUrl(int width, int height) {
        // Assumes the URL has no query yet, e.g. ".../a.jpg?w=200&h=100".
        return getImageUrl() + "?w=" + width + "&h=" + height;
    }

    @Override
    public String toString() {
        return getImageUrl();
    }
}
