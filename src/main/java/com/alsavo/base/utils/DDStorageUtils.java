package com.alsavo.base.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class DDStorageUtils {
    /** The picture of this name in the public Pictures folder; create makes the folder first. */
    public static File getPicSaveFile(boolean create, String name) {
        // Only a path is returned; no file is created here.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (create) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
