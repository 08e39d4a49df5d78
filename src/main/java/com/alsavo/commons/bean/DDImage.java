package com.alsavo.commons.bean;

/**
 * An image on the app server, as its upload answers it: host + dir + filepath + filename.
 */
public class DDImage {
    public String host;
    public String dir;
    public String filepath;
    public String filename;

    public String getImageUrl() {
        return host + dir + filepath + filename;
    }

    /** The URL for a view this wide: the server keeps one size, so the same URL. */
    public String getImageUrl(int width) {
        return getImageUrl();
    }

    @Override
    public String toString() {
        return getImageUrl();
    }
}
