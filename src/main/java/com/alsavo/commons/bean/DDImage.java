package com.alsavo.commons.bean;

/**
 * An image as the server describes it: where it lies (host, dir, filepath, filename) and its size.
 */
public class DDImage {
    public String host;
    public String dir;
    public String filepath;
    public String filename;
    public int width;
    public int height;

    /** The url of the image at width x height pixels. */
    public String getImageUrl(int width, int height) {
        return host + dir + filepath + filename + "?w=" + width + "&h=" + height;
    }
}
