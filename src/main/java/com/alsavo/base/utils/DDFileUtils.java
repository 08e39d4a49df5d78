package com.alsavo.base.utils;

import android.net.Uri;

import java.io.File;

/**
 * File helpers.
 */
public class DDFileUtils {
    public static Uri getUriFromFile(File file) {
        return Uri.fromFile(file);
    }
}
